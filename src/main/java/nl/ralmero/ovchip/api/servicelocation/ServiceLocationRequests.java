package nl.ralmero.ovchip.api.servicelocation;

import android.support.v4.app.FragmentActivity;

import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * 'Static' class that can be used to dispatch different API calls.
 */
public final class ServiceLocationRequests {

    /**
     * @see ServiceLocationApi#fetchByLatLon
     * for in-depth documentation.
     */
    public static void requestByLatLon(AddressFinderFragment fragment, Double lat, Double lon, boolean setInitialMarkers) {
        // Shown before dispatch; ServiceLocationListHandler hides it when a response arrives.
        ToolbarProgress.showProgress(fragment.getActivity());
        // The Double coordinates are unboxed for this call, so a null lat or lon throws
        // NullPointerException before any request is made.
        ServiceLocationApi.fetchByLatLon(
                "http_request_serviceLocationLatLon",
                new ServiceLocationListHandler(fragment, setInitialMarkers),
                new ParseErrorHandler(fragment.getActivity()),
                lat,
                lon
        );
    }

    /**
     * @see ServiceLocationApi#fetchDetails
     * for in-depth documentation.
     */
    public static void requestDetails(FragmentActivity activity, ServiceLocationCallback callback, String serviceLocationId) {
        ToolbarProgress.showProgress(activity);
        // Failures here are reported as location errors, while the lat/lon request reports parse
        // failures.
        ServiceLocationApi.fetchDetails(
                "http_request_serviceLocationDetails",
                new ServiceLocationDetailsHandler(activity, callback, serviceLocationId),
                new LocationErrorHandler(activity),
                serviceLocationId
        );
    }

    /**
     * Cancel all ongoing requests for getting service locations by latitude and longitude.
     */
    public static void cancelLatLonRequests() {
        // Cancelling by tag stops every pending lat/lon request, not just the latest one. The tag
        // must match the one used in requestByLatLon.
        RequestManager.getInstance().cancelByTag("http_request_serviceLocationLatLon");
    }

    /**
     * Cancel all ongoing requests for getting service location details.
     */
    public static void cancelDetailsRequests() {
        RequestManager.getInstance().cancelByTag("http_request_serviceLocationDetails");
    }
}
