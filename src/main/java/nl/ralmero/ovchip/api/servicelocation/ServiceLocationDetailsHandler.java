package nl.ralmero.ovchip.api.servicelocation;

import android.support.v4.app.FragmentActivity;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseResponseHandler;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.domain.ServiceLocationDetails;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * This class handles the response to a request to get the details for a particular service location.
 * When the details are parsed successfully they will be passed to the implementation
 * of {@link ServiceLocationCallback#onDetailsLoaded(ServiceLocationDetails)} that implements
 * the callback.
 *
 */
public class ServiceLocationDetailsHandler extends BaseResponseHandler<ServiceLocationDetails> {

    /**
     * The id of the requested service location, set on the details that are received.
     */
    private final String serviceLocationId;

    /**
     * The callback that should be called when a response to {@link ServiceLocationApi#fetchDetails}
     * has been successfully parsed.
     */
    private ServiceLocationCallback callback;

    /**
     * Creates a new instance of this object.
     *
     * @param activity The activity to show the progress wheel in and from.
     * @param callback The callback to trigger when a response is valid and successfully parsed.
     * @param serviceLocationId The id of the service location to get details for.
     */
    protected ServiceLocationDetailsHandler(FragmentActivity activity, ServiceLocationCallback callback, String serviceLocationId) {
        super(activity);
        this.callback = callback;
        this.serviceLocationId = serviceLocationId;
    }

    @Override
    public void handleResponse(ApiResponse<ServiceLocationDetails> response) {
        ErrorCode code  = validateResponse(response);
        if(code == null) {
            // Only reached when validateResponse returned no error code.
            ServiceLocationDetails details = response.getDataObject();
            details.setId(serviceLocationId);
            // The callback runs before the progress indicator is hidden; both branches hide it.
            callback.onDetailsLoaded(details);
            ToolbarProgress.hideProgress(activity);
        } else {
            // On failure the callback is never called, so the caller gets no details, only the
            // error dialog.
            ToolbarProgress.hideProgress(activity);
            new InfoDialogBuilder().setFromInfo(code).build().show(activity.getSupportFragmentManager(), "error_dialog_fragment");
        }
    }
}
