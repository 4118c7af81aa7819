package nl.ralmero.ovchip.api.transaction;

import nl.ralmero.ovchip.domain.transaction.TransactionRecordList;

/**
 * This callback allows us to get the result from the {@link TransactionApi#fetchTransactions}
 * request on the relevant fragment rather than through an activity.
 * Instead we pass this implementation to the {@link TransactionResponseHandler} and allow it to notify this
 * implementation when it has new transaction records to show.
 */
public interface TransactionCallback {

    /**
     * Receives the merged list of all pages loaded so far. This can be null when no page has
     * delivered records yet.
     */
    void onTransactionsLoaded(TransactionRecordList transactionRecordList);
}
