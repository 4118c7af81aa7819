package nl.ralmero.ovchip.api.servicelocation;

import android.support.v4.app.FragmentActivity;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseErrorHandler;

/**
 * Class that extends {@link BaseErrorHandler} and reports a parse failure.
 */
public class ParseErrorHandler extends BaseErrorHandler {

    /**
     * Only sets the error type; reporting is left to BaseErrorHandler.
     */
    protected ParseErrorHandler(FragmentActivity activity) {
        super(activity);
        this.errorType = ErrorCode.PARSEFAILURE;
    }
}
