package nl.ralmero.ovchip.api.servicelocation;

import java.util.List;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseResponseHandler;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.domain.ServiceLocation;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * A handler class that specifically handles list request responses for ServiceLocations.
 */
public class ServiceLocationListHandler extends BaseResponseHandler<List<ServiceLocation>> {

    /**
     * The fragment containing the map that this data needs to be showed on.
     */
    private final AddressFinderFragment fragment;

    /**
     * Boolean whether the data changes require a refresh of the markers on the map or not.
     */
    private final boolean refreshOnSuccess;

    /**
     * Creates a new instance of this object.
     *
     * @param fragment The fragment to show the progress wheel in and from.
     * @param refresh Whether the markers on the map should be refreshed.
     */
    protected ServiceLocationListHandler(AddressFinderFragment fragment, boolean refresh) {
        // The activity is taken from the fragment now, so the fragment must already be attached.
        super(fragment.getActivity());
        this.fragment = fragment;
        this.refreshOnSuccess = refresh;
    }

    @Override
    public void handleResponse(ApiResponse<List<ServiceLocation>> response) {
        // Hidden first so the indicator is cleared on every path, including the ignored 404.
        ToolbarProgress.hideProgress(activity);

        // A 404 ends handling with no validation, no dialog and no map update.
        if(response.getResponseCode() == nl.ralmero.ovchip.pojo.ApiResponse.RESPONSE_NOTFOUND_CODE) return; //a 404 response is ignored

        ErrorCode error = validateResponse(response);
        if(error == null) {
            List<ServiceLocation> locations = response.getDataObject();
            // A valid but empty list shows a NO_RESULTS dialog and leaves the map untouched.
            if(locations.size() != 0) {
                fragment.showLocations(locations, refreshOnSuccess);
            } else {
                new InfoDialogBuilder().setFromInfo(ErrorCode.NO_RESULTS).build().show(activity.getSupportFragmentManager(), "error_dialog_fragment");
            }
        } else {
            new InfoDialogBuilder().setFromInfo(error).build().show(activity.getSupportFragmentManager(), "error_dialog_fragment");
        }
    }
}
