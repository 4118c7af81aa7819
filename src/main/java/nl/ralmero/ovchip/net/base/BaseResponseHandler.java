/*
 * Checks each ApiResponse envelope before use: onResponse passes it to handleResponse, which asks
 * validateResponse for an error kind. If there is one, it hides the toolbar progress and shows
 * that error's dialog. A valid response does nothing here, so subclasses override handleResponse
 * for the success path and can call super to reuse the error path.
 */
package nl.ralmero.ovchip.net.base;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Response;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Base listener for responses in the ApiResponse envelope. Subclasses override onResponse or
 * handleResponse; the default only reports an invalid response.
 */
public abstract class BaseResponseHandler<T> implements Response.Listener<ApiResponse<T>> {

    protected FragmentActivity activity;

    protected BaseResponseHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse<T> response) {
        handleResponse(response);
    }

    public void handleResponse(ApiResponse<T> response) {
        ErrorCode errorCode = validateResponse(response);
        if (errorCode != null) {
            ToolbarProgress.hideProgress(activity);
            new InfoDialogBuilder().setFromInfo(errorCode).build().show(activity.getSupportFragmentManager(), "error_dialog_fragment");
        }
    }

    /**
     * Returns null for a response with code 200, else the error kind of its code.
     */
    protected ErrorCode validateResponse(ApiResponse<T> response) {
        // A null response gets its own error kind instead of failing on getResponseCode.
        if (response == null) {
            return ErrorCode.NO_RESPONSE_OBJECT;
        }
        int code = response.getResponseCode();
        // Any code other than the OK code goes to ErrorCode.fromCode, whose result picks the
        // dialog.
        return code == nl.ralmero.ovchip.pojo.ApiResponse.RESPONSE_OK_CODE ? null : ErrorCode.fromCode(code);
    }
}
