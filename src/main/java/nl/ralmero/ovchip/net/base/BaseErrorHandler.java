/*
 * Turns a failed Volley request into a dialog: onErrorResponse hands the error to handleError,
 * which first hides the toolbar progress and then chooses one dialog. Subclasses override
 * handleError to catch their own cases and call super for the rest. They may also change errorType
 * to pick the fallback dialog.
 */
package nl.ralmero.ovchip.net.base;

import android.support.v4.app.FragmentActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import javax.net.ssl.SSLHandshakeException;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.ui.dialogs.SecurityBreachDialog;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Base listener for failed requests. A server that the pinned certificates refuse gets the
 * security breach dialog, a missing connection the no-internet dialog, anything else the dialog of
 * errorType.
 */
public class BaseErrorHandler implements Response.ErrorListener {

    protected FragmentActivity activity;
    /**
     * Fallback kind for failures that are neither a handshake refusal nor a missing connection; it
     * stays UNKNOWN_ERROR unless a subclass changes it.
     */
    protected ErrorCode errorType = ErrorCode.UNKNOWN_ERROR;

    public BaseErrorHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError(error);
    }

    public void handleError(VolleyError error) {
        ToolbarProgress.hideProgress(activity);
        // Tested before the connection check, because a refused handshake may also arrive as a
        // NoConnectionError and would then show the no-internet dialog.
        if (error.getCause() instanceof SSLHandshakeException) {
            SecurityBreachDialog.newInstance().show(activity.getSupportFragmentManager(), "app_security_breach_dialog");
        } else {
            ErrorCode code = error instanceof NoConnectionError ? ErrorCode.NO_INTERNET : errorType;
            new InfoDialogBuilder().setFromInfo(code).build().show(activity.getSupportFragmentManager(), "error_dialog_fragment");
        }
    }
}
