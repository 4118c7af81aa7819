/*
 * Posts one request for the question categories in the user's locale and routes every outcome back
 * to the fragment. A valid envelope is shown and then written to the cache. An invalid envelope or
 * a failed request makes the fragment load its stored copy instead, so no error dialog is shown
 * here. The toolbar progress shown at the start is hidden in every branch, and TAG lets cancel
 * drop the pending request.
 */
package nl.ralmero.ovchip.net.faq;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import nl.ralmero.ovchip.api.ApiRequest;
import nl.ralmero.ovchip.api.RequestConfig;
import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.domain.FaqCategory;
import nl.ralmero.ovchip.domain.RecordList;
import nl.ralmero.ovchip.net.base.BaseResponseHandler;
import nl.ralmero.ovchip.ui.fragments.FaqFragment;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Fetches the question and answer categories. On any failure the fragment falls back to its
 * cache file or the bundled asset.
 */
public final class FaqRequests {

    private static final String TAG = "http_request_faq";

    public static void fetch(final FaqFragment fragment, final FragmentActivity activity) {
        ToolbarProgress.showProgress(activity);
        RequestConfig config = new RequestConfig.Builder("https://api.cardgateway.example/femobilegateway/v1/", Request.Method.POST, "faq")
                .addParam("locale", OVChipApp.getInstance().getPreferences().getLocaleTag())
                .setTimeout(OVChipApp.getInstance().getPreferences().getNetworkTimeout())
                .build();
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which erasure
        // would lose, so the body parses into FaqCategory objects.
        Type type = new TypeToken<ApiResponse<RecordList<FaqCategory>>>() {}.getType();

        Request request = new ApiRequest<ApiResponse<RecordList<FaqCategory>>>(config, type,
                new BaseResponseHandler<RecordList<FaqCategory>>(activity) {
                    @Override
                    public void handleResponse(ApiResponse<RecordList<FaqCategory>> response) {
                        ToolbarProgress.hideProgress(activity);
                        if (validateResponse(response) == null) {
                            // The same parsed list is shown first and then saved in the
                            // background.
                            fragment.setCategories(response.getDataObject());
                            fragment.saveCacheInBackground(response.getDataObject());
                        } else {
                            fragment.loadFromCache();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToolbarProgress.hideProgress(activity);
                        fragment.loadFromCache();
                    }
                });
        request.setTag(TAG);
        // Volley's own response cache is off, so each fetch reaches the server; an offline copy
        // comes only from the fragment's cache.
        request.setShouldCache(false);
        RequestManager.getInstance().addRequest(request);
    }

    public static void cancel() {
        RequestManager.getInstance().cancelByTag(TAG);
    }
}
