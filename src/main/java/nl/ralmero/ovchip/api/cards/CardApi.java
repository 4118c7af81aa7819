/*
 * Builds and queues the POST requests that fetch the account's card list and the details of a
 * single card. The locale and authorization token come from the app preferences, along with the
 * medium id for single-card requests. Volley sends these as a form body. Each request is tagged so
 * it can be cancelled, and both need a RequestManager instance to exist.
 */
package nl.ralmero.ovchip.api.cards;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import nl.ralmero.ovchip.api.ApiRequest;
import nl.ralmero.ovchip.api.RequestConfig;
import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.domain.Card;
import nl.ralmero.ovchip.domain.CardAndProductInfo;

public final class CardApi
{
	protected static void fetchCardList(String cancelTag, Response.Listener<ApiResponse<List<Card>>> listener,
										Response.ErrorListener errorListener)
	{
		String baseUrl = "https://api2.cardservice.example/femobilegateway/v1/";
		String path = "cards/list";
		int method = Request.Method.POST;
		// For POST, buildUrl leaves these parameters out of the URL, so they travel in the form
		// body that ApiRequest's default getBody produces.
		RequestConfig requestConfig = new RequestConfig.Builder(baseUrl, method, path).addParam("locale",
				OVChipApp
						.getInstance()
						.getPreferences().getLocaleTag()).addParam("authorizationToken",
				OVChipApp
						.getInstance()
						.getPreferences().getToken()).setTimeout(OVChipApp.getInstance().getPreferences().getNetworkTimeout()).build();
		// Must come before the ApiRequest is built, because the caching flag is read in the
		// ApiRequest constructor.
		requestConfig.setEnabled(false);

		// The anonymous TypeToken subclass keeps the nested generic type, so Gson can build a list
		// of Card inside ApiResponse.
		Type successType = new TypeToken<ApiResponse<List<Card>>>(){}.getType();
		Request request = new ApiRequest<ApiResponse<List<Card>>>(requestConfig,
				successType,
				listener,
				errorListener);
		request.setTag(cancelTag);
		request.setShouldCache(false);

		RequestManager.getInstance().addRequest(request);
	}


	protected static void fetchCardAndProducts(String cancelTag, Response.Listener<ApiResponse<CardAndProductInfo>> listener,
											   Response.ErrorListener errorListener,
											   String id)
	{
		String baseUrl = "https://api2.cardservice.example/femobilegateway/v1/";
		String path = "card/";
		int method = Request.Method.POST;
		// The medium id is sent as a form parameter, not appended to the "card/" path.
		RequestConfig requestConfig = new RequestConfig.Builder(baseUrl, method, path)
				.addParam("locale", OVChipApp.getInstance().getPreferences().getLocaleTag())
				.addParam("authorizationToken", OVChipApp.getInstance().getPreferences().getToken())
				.addParam("mediumId", id)
				.setTimeout(OVChipApp.getInstance().getPreferences().getNetworkTimeout())
				.build();
		requestConfig.setEnabled(false);

		// Captures the full generic type so Gson can fill ApiResponse with a CardAndProductInfo.
		Type successType = new TypeToken<ApiResponse<CardAndProductInfo>>(){}.getType();
		Request request = new ApiRequest<ApiResponse<CardAndProductInfo>>(requestConfig,
				successType,
				listener,
				errorListener);
		request.setTag(cancelTag);
		request.setShouldCache(false);
		RequestManager.getInstance().addRequest(request);
	}

}
