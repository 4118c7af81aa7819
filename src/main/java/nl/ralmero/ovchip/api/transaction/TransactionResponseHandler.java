package nl.ralmero.ovchip.api.transaction;

import android.support.v4.app.FragmentActivity;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseResponseHandler;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.domain.transaction.TransactionRecordList;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.dialogs.InfoDialog;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.ui.fragments.TransactionsFragment;
import nl.ralmero.ovchip.util2.LogHelper;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * This class handles the response to a request to get a list of transactions for a card.
 */
public class TransactionResponseHandler extends BaseResponseHandler<TransactionRecordList> {

    private static final String TAG = LogHelper.tagFor(TransactionsFragment.class);

    /**
     * The fragment that shows the transactions.
     */
    protected final TransactionsFragment fragment;

    /**
     * The callback that needs to be notified with the results from the API call.
     */
    protected final TransactionCallback callback;


    /**
     * Creates a new instance of this object.
     *
     * @param activity The activity to show the progress wheel in and from.
     * @param fragment The fragment that shows the transactions.
     * @param callback The callback to notify with a new resultset.
     */
    protected TransactionResponseHandler(FragmentActivity activity, TransactionsFragment fragment, TransactionCallback callback) {
        super(activity);
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void handleResponse(ApiResponse<TransactionRecordList> response) {
        // Progress and loading state are reset before validation, so they are cleared on success
        // and on every error.
        ToolbarProgress.hideProgress(activity);
        fragment.setLoading(false);

        ErrorCode error = validateResponse(response);

        if(error == null) {
            deliverResponse(response);
        } else {
            // Subclasses override handleLoginError to retry. The base version clears the token and
            // shows the error.
            if(error == ErrorCode.LOGINERROR) {
                handleLoginError();
            } else {
                showError(error);
            }
        }
    }

    /**
     * Defines how the response has to be processed when a new list of transactions
     * has been successfully parsed.
     * @param response The response from {@link TransactionApi#fetchTransactions}.
     */
    protected void deliverResponse(ApiResponse<TransactionRecordList> response) {
        // The data object is the merged list and may be null when no page has delivered records.
        callback.onTransactionsLoaded(response.getDataObject());
    }

    /**
     * Show an error to the user.
     * @param error The error code that is to be translated to a dialog.
     */
    protected void showError(ErrorCode error) {
        // Hidden again because showError is also reached from handleLoginError.
        ToolbarProgress.hideProgress(activity);
        InfoDialog info = new InfoDialogBuilder().setFromInfo(error).build();
        // Only login errors return to the home fragment on dismiss. This casts to MainActivity, so
        // the handler must be built with one for this path.
        if(error == ErrorCode.LOGINERROR) {
            info.setDismissListener(new InfoDialog.DismissListener() {
                @Override
                public void onDismissed() {
                    ((MainActivity) activity).showHomeFragment();
                }
            });
        }
        info.show(activity.getSupportFragmentManager(), "error_dialog_fragment");
    }

    /**
     * Handles a login error reported by the transactions request.
     */
    protected void handleLoginError() {
        // The token is cleared before the dialog. Later requests read the token from preferences
        // again.
        OVChipApp.getInstance().getPreferences().clearAuthorizationToken();
        showError(ErrorCode.LOGINERROR);
    }
}
