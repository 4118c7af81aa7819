package nl.ralmero.ovchip.api.transaction;

import com.a.a.n;
import com.a.a.p;

import java.lang.reflect.Type;

import nl.ralmero.ovchip.api.ApiRequest;
import nl.ralmero.ovchip.api.RequestConfig;
import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.api.pagination.TransactionPageMerger;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.domain.transaction.TransactionRecordList;

/**
 * This class handles all API calls for getting latest transactions for a card.
 */
public final class TransactionApi {

    /**
     * Requests a page of transactions, using the stored authorization token.
     *
     * @param tag The tag to use for the request.
     * @param listener The callback to trigger when we have a valid response from the api.
     * @param errorListener The callback to trigger when we have an invalid response from the api.
     * @param mediumId The mediumId of the card of which transactions are requested.
     * @param initialList The initial {@code TransactionRecordList} in which the new data should be (partly) stored into.
     *                    May be {@code null} when requesting from the beginning.
     *
     */
    protected static void fetchTransactions(String tag, p.b<ApiResponse<TransactionRecordList>> listener, p.a errorListener, String mediumId, TransactionRecordList initialList) {
        // The authorization token is read at call time, so a retry after re-login sends the newly
        // stored token.
        RequestConfig config = new RequestConfig.Builder("https://api.cardgateway.example/femobilegateway/v1/", 1, "transactions")
                .addParam("locale", OVChipApp.getInstance().getPreferences().getLocale())
                .addParam("authorizationToken", OVChipApp.getInstance().getPreferences().getAuthorizationToken())
                .addParam("mediumId", mediumId)
                .setTimeout(OVChipApp.getInstance().getPreferences().getTimeout())
                .build();

        config.setEnabled(false);

        // Paging parameters are sent only when continuing; a null initialList fetches from the
        // start. A non-null list must carry a next request context.
        if(initialList != null) {
            config.addParam("offset", String.valueOf(initialList.getNextRequestContext().getOffset()));
            config.addParam("startDate", String.valueOf(initialList.getNextRequestContext().getStartDate()));
            config.addParam("endDate", String.valueOf(initialList.getNextRequestContext().getEndDate()));
        }

        Type type = new com.google.a.c.a<ApiResponse<TransactionRecordList>>() {}.b();

        // The same initialList goes to the merger, so each new page is merged into it and the
        // listener receives the combined list.
        n request = new ApiRequest<>(
                config,
                type,
                listener,
                errorListener,
                new TransactionPageMerger(initialList));

        request.a((Object) tag);
        request.a(false);
        RequestManager.getInstance().addRequest(request);
    }
}
