/*
 * Runs a login in two steps: post sends a password grant to the token endpoint and, on success,
 * stores the token, user name and password and calls loadCards. loadCards starts the card list
 * request with a latch and waits for it on a separate thread. It then posts back to the main
 * thread to hide the progress, re-enable the button and call the callback. Failures go to
 * LoginErrorHandler, which re-enables the button and picks the dialog, so a given button stays
 * disabled until one of the two paths ends.
 */
package nl.ralmero.ovchip.net.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import nl.ralmero.ovchip.api.ApiRequest;
import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.api.RequestConfig;
import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.api.cards.CardRequests;
import nl.ralmero.ovchip.config.AppPreferences;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.LoginResponseOAuth;
import nl.ralmero.ovchip.net.base.BaseErrorHandler;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Logs in with user name and password, stores the token and the credentials, loads the card list
 * and then calls back on the main thread.
 */
public final class LoginManager {

    private static final String TAG = "http_request_login";
    private static LoginManager instance;

    /**
     * Lazily creates the one shared instance; the instance keeps no per-login state, since each
     * call passes everything it needs.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The button stays disabled while the login runs.
     */
    public void login(String username, String password, View button, FragmentActivity activity, LoginCallback callback) {
        button.setEnabled(false);
        post(username, password, button, activity, callback);
    }

    /**
     * Passes a null button, which every later step checks before use.
     */
    public void loginWithoutView(String username, String password, FragmentActivity activity, LoginCallback callback) {
        post(username, password, null, activity, callback);
    }

    /**
     * Cancels only requests tagged TAG, that is the token request posted by post.
     */
    public static void cancelPending() {
        RequestManager.getInstance().cancelByTag(TAG);
    }

    private void post(final String username, final String password, final View button,
                      final FragmentActivity activity, final LoginCallback callback) {
        ToolbarProgress.showProgress(activity);
        RequestConfig config = new RequestConfig.Builder("https://login.cardservice.example/", Request.Method.POST, "oauth2/token")
                .addParam("grant_type", "password")
                .addParam("username", username)
                .addParam("password", password)
                .setTimeout(OVChipApp.getInstance().getPreferences().getNetworkTimeout())
                .build();

        Request request = new ApiRequest<LoginResponseOAuth>(config, LoginResponseOAuth.class,
                new Response.Listener<LoginResponseOAuth>() {
                    @Override
                    public void onResponse(LoginResponseOAuth response) {
                        AppPreferences preferences = OVChipApp.getInstance().getPreferences();
                        // The token and credentials are written only after the server accepts
                        // them, so a rejected login leaves the previous values in place.
                        preferences.setToken(response.getIdToken());
                        preferences.setUsername(username);
                        preferences.setPassword(password);
                        // The progress stays visible and the button stays disabled until loadCards
                        // finishes.
                        loadCards(button, activity, callback);
                    }
                },
                new LoginErrorHandler(activity, button));
        request.setTag(TAG);
        request.setShouldCache(false);
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * The card list handlers count the latch down in every outcome; it is awaited off the main
     * thread, where those handlers run.
     */
    private void loadCards(final View button, final FragmentActivity activity, final LoginCallback callback) {
        // One count, so the single countDown from the card list handlers releases the waiting
        // thread.
        final CountDownLatch latch = new CountDownLatch(1);
        CardRequests.loadCardList(latch, activity);
        // Bound to the main looper, so the posted result runs on the main thread whichever thread
        // posts it.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks only this thread; an interrupt ends it without posting, so the
                    // progress, the button and the callback are then left untouched.
                    latch.await();
                } catch (InterruptedException e) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Views and the callback are handled here because views may only be
                        // touched on the main thread.
                        ToolbarProgress.hideProgress(activity);
                        if (button != null) {
                            button.setEnabled(true);
                        }
                        callback.onLoginComplete();
                    }
                });
            }
        }).start();
    }

    /**
     * HTTP 400 and 401 mean wrong credentials; other failures are reported by the base handler.
     */
    private static class LoginErrorHandler extends BaseErrorHandler {

        /**
         * Null after loginWithoutView, hence the checks before use.
         */
        private final View button;

        LoginErrorHandler(FragmentActivity activity, View button) {
            super(activity);
            this.button = button;
        }

        @Override
        public void handleError(VolleyError error) {
            // Re-enabled first, so the user can retry whichever dialog follows.
            if (button != null) {
                button.setEnabled(true);
            }
            NetworkResponse response = error.networkResponse;
            // networkResponse is null when no HTTP answer arrived, so timeouts and connection
            // failures fall to the base handler.
            if (response != null && (response.statusCode == HttpURLConnection.HTTP_BAD_REQUEST || response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                // Hidden here because super, which would hide it, is not called on this branch.
                ToolbarProgress.hideProgress(activity);
                new InfoDialogBuilder().setFromInfo(ErrorCode.INVALID_CREDENTIALS).build()
                        .show(activity.getSupportFragmentManager(), "error_dialog_fragment");
            } else {
                super.handleError(error);
            }
        }
    }
}
