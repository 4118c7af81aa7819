package nl.ralmero.ovchip.api.transaction;

import android.support.v4.app.FragmentActivity;

import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.domain.transaction.TransactionRecordList;
import nl.ralmero.ovchip.ui.fragments.TransactionsFragment;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * 'Static' class that can be used to dispatch different API calls.
 */
public final class TransactionRequests {

    /**
     * Request a list of transactions from the server, using the mediumId and TransactionRecordList
     * to be used as a reference when requesting a page list.
     *
     * @param activity The activity to show the progress wheel in and from.
     * @param fragment The fragment that shows the transactions.
     * @param callback The callback to notify when a new list of {@code TransactionRecords} has been parsed.
     * @param mediumId The mediumId of the card used to request the transactions.
     * @param initialList The initial {@code TransactionRecordList} to use as a reference when requesting a page list.
     *                    When {@code null} is passed, we're requesting from the beginning.
     */
    public static void requestTransactions(FragmentActivity activity, TransactionsFragment fragment, TransactionCallback callback, String mediumId, TransactionRecordList initialList) {
        // TransactionResponseHandler hides this again on any response.
        ToolbarProgress.showProgress(activity);
        // The first attempt uses the retry handler, so a login error triggers one re-login and a
        // new request.
        TransactionApi.fetchTransactions(
                "http_request_transactionList",
                new TransactionRetryHandler(activity, fragment, callback, mediumId),
                new TransactionErrorHandler(activity),
                mediumId,
                initialList
        );
    }

    /**
     * The retry after re-login uses the same tag, so it is cancelled too.
     */
    public static void cancelTransactions() {
        RequestManager.getInstance().cancelByTag("http_request_transactionList");
    }
}
