/*
 * Handles transaction responses like its parent, except when a login error comes back. In that
 * case it logs in again in the background with the stored username and password, then sends one
 * new transactions request for the same card.
 */
package nl.ralmero.ovchip.api.transaction;

import android.support.v4.app.FragmentActivity;

import nl.ralmero.ovchip.net.login.LoginCallback;
import nl.ralmero.ovchip.net.login.LoginManager;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.ui.fragments.TransactionsFragment;

/**
 * When the transaction request reports a login error, this handler logs in again
 * and (re)tries to retrieve the transaction list once the login has completed.
 */
public class TransactionRetryHandler extends TransactionResponseHandler {

    private final String mediumId;

    protected TransactionRetryHandler(FragmentActivity activity, TransactionsFragment fragment, TransactionCallback callback, String mediumId) {
        super(activity, fragment, callback);
        this.mediumId = mediumId;
    }

    /**
     * Unlike the parent, this override neither clears the stored token nor shows a dialog; only
     * the login callback acts.
     */
    @Override
    protected void handleLoginError() {
        final String email = OVChipApp.getInstance().getPreferences().getUsername();
        String pass = OVChipApp.getInstance().getPreferences().getPassword();

        LoginManager.getInstance().loginWithoutView(email, pass, activity, new LoginCallback() {
            @Override
            public void onLoginComplete() {
                TransactionErrorHandler errorHandler = new TransactionErrorHandler(activity);
                // The retry uses a plain TransactionResponseHandler, so a second login error
                // clears the token and shows the dialog instead of logging in again. The
                // fragment's current records are the list the new page is merged into.
                TransactionApi.fetchTransactions(
                        "http_request_transactionList",
                        new TransactionResponseHandler(activity, fragment, callback),
                        errorHandler,
                        mediumId,
                        fragment.getRecords()
                );
            }
        });
    }
}
