/*
 * Posts the name, email and feedback text in one request and reports the outcome in a dialog. An
 * invalid envelope goes to the base handler's error dialog and a failed request goes to
 * BaseErrorHandler. Success shows a confirmation whose dismissal finishes the activity, so the
 * form closes only after a confirmed send. TAG lets cancel drop the pending request.
 */
package nl.ralmero.ovchip.net.feedback;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.ApiRequest;
import nl.ralmero.ovchip.api.RequestConfig;
import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.net.base.BaseErrorHandler;
import nl.ralmero.ovchip.net.base.BaseResponseHandler;
import nl.ralmero.ovchip.ui.dialogs.InfoDialog;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Sends feedback; a confirmation dialog closes the screen when it is dismissed.
 */
public final class FeedbackRequests {

    private static final String TAG = "http_request_feedback";

    public static void submit(final FragmentActivity activity, String name, String email, String feedback) {
        ToolbarProgress.showProgress(activity);
        RequestConfig config = new RequestConfig.Builder("https://api.cardgateway.example/femobilegateway/v1/", Request.Method.POST, "feedback")
                .addParam("name", name)
                .addParam("email", email)
                .addParam("feedback", feedback)
                .setTimeout(OVChipApp.getInstance().getPreferences().getNetworkTimeout())
                .build();
        // The data is typed as Object because only the response code is read.
        Type type = new TypeToken<ApiResponse<Object>>() {}.getType();

        Request request = new ApiRequest<ApiResponse<Object>>(config, type,
                new BaseResponseHandler<Object>(activity) {
                    @Override
                    public void handleResponse(ApiResponse<Object> response) {
                        // On an invalid envelope, super hides the progress and shows the error
                        // dialog; the return keeps the confirmation from also appearing.
                        if (validateResponse(response) != null) {
                            super.handleResponse(response);
                            return;
                        }
                        ToolbarProgress.hideProgress(activity);
                        InfoDialog dialog = new InfoDialogBuilder()
                                .setTitle(R.string.title_feedback)
                                .setMessage(R.string.feedback_sent_message)
                                .build();
                        // The listener is attached before show, so the form stays open until the
                        // user dismisses the confirmation.
                        dialog.setDismissListener(new InfoDialog.DismissListener() {
                            @Override
                            public void onDismissed() {
                                activity.finish();
                            }
                        });
                        dialog.show(activity.getSupportFragmentManager(), "dialog_info");
                    }
                },
                new BaseErrorHandler(activity));
        request.setTag(TAG);
        request.setShouldCache(false);
        RequestManager.getInstance().addRequest(request);
    }

    public static void cancel() {
        RequestManager.getInstance().cancelByTag(TAG);
    }
}
