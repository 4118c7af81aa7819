package nl.ralmero.ovchip.api.servicelocation;

import nl.ralmero.ovchip.domain.ServiceLocationDetails;

/**
 * This callback allows us to get the result from the {@link ServiceLocationApi#fetchDetails}
 * request on the relevant fragment rather than through an activity.
 * Instead we pass this implementation to the {@link ServiceLocationDetailsHandler} and allow it to notify this
 * implementation when it has new {@link ServiceLocationDetails} to show.
 */
public interface ServiceLocationCallback {

    /**
     * Called from {@link ServiceLocationDetailsHandler#handleResponse}
     * when a new response for the details page has been handled.
     */
    void onDetailsLoaded(ServiceLocationDetails details);
}
