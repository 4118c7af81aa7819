/*
 * Reports a failed transactions request as a general connection error. If the fragment currently
 * in the main content frame is the transactions screen, it first switches off that screen's
 * loading state.
 */
package nl.ralmero.ovchip.api.transaction;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseErrorHandler;
import nl.ralmero.ovchip.ui.fragments.TransactionsFragment;

public class TransactionErrorHandler extends BaseErrorHandler {

    protected TransactionErrorHandler(FragmentActivity activity) {
        super(activity);
        this.errorType = ErrorCode.GENERAL_CONNECTION_ERROR;
    }

    @Override
    public void handleError(VolleyError error) {
        Fragment frag = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        // The instanceof check also handles the case where no fragment is in that frame, since
        // null is never an instance.
        if(frag instanceof TransactionsFragment) {
            ((TransactionsFragment) frag).setLoading(false);
        }
        super.handleError(error);
    }
}
