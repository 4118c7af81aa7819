package nl.ralmero.ovchip.api.transaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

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
    protected static void fetchTransactions(String tag, Response.Listener<ApiResponse<TransactionRecordList>> listener, Response.ErrorListener errorListener, String mediumId, TransactionRecordList initialList) {
        // The authorization token is read at call time, so a retry after re-login sends the newly
        // stored token.
        RequestConfig config = new RequestConfig.Builder("https://api.cardgateway.example/femobilegateway/v1/", Request.Method.POST, "transactions")
                .addParam("locale", OVChipApp.getInstance().getPreferences().getLocaleTag())
                .addParam("authorizationToken", OVChipApp.getInstance().getPreferences().getToken())
                .addParam("mediumId", mediumId)
                .setTimeout(OVChipApp.getInstance().getPreferences().getNetworkTimeout())
                .build();

        config.setEnabled(false);

        // Paging parameters are sent only when continuing; a null initialList fetches from the
        // start. A non-null list must carry a next request context.
        if(initialList != null) {
            config.addParam("offset", String.valueOf(initialList.getNextRequestContext().getOffset()));
            config.addParam("startDate", String.valueOf(initialList.getNextRequestContext().getStartDate()));
            config.addParam("endDate", String.valueOf(initialList.getNextRequestContext().getEndDate()));
        }

        Type type = new TypeToken<ApiResponse<TransactionRecordList>>() {}.getType();

        // The same initialList goes to the merger, so each new page is merged into it and the
        // listener receives the combined list.
        Request request = new ApiRequest<>(
                config,
                type,
                listener,
                errorListener,
                new TransactionPageMerger(initialList));

        request.setTag(tag);
        request.setShouldCache(false);
        RequestManager.getInstance().addRequest(request);
    }
}
