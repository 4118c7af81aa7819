package nl.ralmero.ovchip.api.servicelocation;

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
import nl.ralmero.ovchip.domain.ServiceLocation;
import nl.ralmero.ovchip.domain.ServiceLocationDetails;

/**
 * Static class that dispatches different API calls.
 * None of its methods are accessible outside of the current package, callers should
 * use: {@link ServiceLocationRequests} instead.
 */
public final class ServiceLocationApi {

    /**
     * <p>
     * The method name refers to the corresponding path at the backend api.
     * </p>
     *
     * @param tag The tag to use for the request.
     * @param listener The callback to trigger when we have a valid response from the api.
     * @param errorListener The callback to trigger when we have an invalid response from the api.
     * @param lat The latitude to get service locations for.
     * @param lon The longitude to get service locations for.
     *
     *
     */
    protected static void fetchByLatLon(String tag, Response.Listener<ApiResponse<List<ServiceLocation>>> listener, Response.ErrorListener errorListener, double lat, double lon) {

        // Coordinates are sent as String.valueOf text; for example, 52.37 is sent as "52.37".
        RequestConfig config = new RequestConfig.Builder("https://api.cardgateway.example/femobilegateway/v1/", Request.Method.POST, "servicelocation/getbylatlon")
                .addParam("lat", String.valueOf(lat))
                .addParam("lon", String.valueOf(lon))
                .setTimeout(OVChipApp.getInstance().getPreferences().getNetworkTimeout())
                .build();

        // The full generic type ApiResponse<List<ServiceLocation>> is what the body is parsed
        // into. It must match the listener's type.
        Type type = new TypeToken<ApiResponse<List<ServiceLocation>>>() {}.getType();

        Request request = new ApiRequest<>(
                config,
                type,
                listener,
                errorListener);

        request.setTag(tag);
        RequestManager.getInstance().addRequest(request);

    }

    /**
     * Requests the details of a single service location.
     *
     * @param tag The tag to use for the request.
     * @param listener The callback to trigger when we have a valid response from the api.
     * @param errorListener The callback to trigger when we have an invalid response from the api.
     * @param serviceLocationId The unique serial number of the service location.
     *
     */
    protected static void fetchDetails(String tag, Response.Listener<ApiResponse<ServiceLocationDetails>> listener, Response.ErrorListener errorListener, String serviceLocationId) {

        // Unlike the lat/lon call, this also sends the locale preference; the id is sent as given.
        RequestConfig config = new RequestConfig.Builder("https://api.cardgateway.example/femobilegateway/v1/", Request.Method.POST, "servicelocation/getdetails")
                .addParam("locale", OVChipApp.getInstance().getPreferences().getLocaleTag())
                .addParam("id", serviceLocationId)
                .setTimeout(OVChipApp.getInstance().getPreferences().getNetworkTimeout())
                .build();

        // The parse type must match the listener's ApiResponse<ServiceLocationDetails>.
        Type type = new TypeToken<ApiResponse<ServiceLocationDetails>>() {}.getType();

        Request request = new ApiRequest<>(
                config,
                type,
                listener,
                errorListener);
        request.setTag(tag);
        RequestManager.getInstance().addRequest(request);
    }
}
