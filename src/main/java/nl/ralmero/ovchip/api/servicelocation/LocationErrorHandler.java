package nl.ralmero.ovchip.api.servicelocation;

import android.support.v4.app.FragmentActivity;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseErrorHandler;

/**
 * Class that extends {@link BaseErrorHandler} and reports a location error.
 */
public class LocationErrorHandler extends BaseErrorHandler {

    /**
     * Only sets the error type; reporting is left to BaseErrorHandler.
     */
    protected LocationErrorHandler(FragmentActivity activity) {
        super(activity);
        this.errorType = ErrorCode.LOCATION_ERROR;
    }
}
