/*
 * Base for the app's Robolectric tests: each test gets a fresh backend from AppHost before it
 * runs, and afterwards the backend stops and the preferences singleton is cleared. Helpers drive
 * the screens as a user would, by filling text fields and clicking buttons. They wait through
 * AppHost.waitFor for asynchronous results such as a finished login or a shown dialog.
 */
package nl.ralmero.ovchip;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import host.AppHost;
import host.BackendServer;
import nl.ralmero.ovchip.config.AppPreferences;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.ui.activities.LoginActivity;
import nl.ralmero.ovchip.ui.activities.MainActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric with the stand-in backend, and what a user does with it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String ANNA = "anna@example.org";
    protected static final String ANNA_PASSWORD = "secret1";
    /**
     * The card screen shows this number grouped in fours, as CardInfoTest checks.
     */
    protected static final String ANNA_CARD = "3528010012345678";

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
    }

    /**
     * The sandbox keeps the app's statics from test to test; the next app starts with preferences
     * of its own.
     */
    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Relies on AppPreferences keeping its singleton in a static field named instance;
        // renaming that field makes this teardown throw NoSuchFieldException in every test.
        Field preferences = AppPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }

    protected static AppPreferences preferences() {
        return OVChipApp.getInstance().getPreferences();
    }

    protected static MainActivity startMain() {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs in through the login screen, as a user does, and returns that screen's controller. */
    protected static ActivityController<LoginActivity> logIn(String username, String password, Intent intent) {
        // The intent lets a caller pass extras, such as the calling menu item, to the login
        // screen.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        type(login, R.id.activity_login_edittext_username, username);
        type(login, R.id.activity_login_edittext_password, password);
        // Returns right after the click; the login runs asynchronously, so callers wait for its
        // outcome themselves.
        login.findViewById(R.id.activity_login_button_login).performClick();
        return controller;
    }

    protected static void logInAsAnna() {
        final LoginActivity login = logIn(ANNA, ANNA_PASSWORD, new Intent()).get();
        // A finishing login screen is taken as the sign that the login is done.
        AppHost.waitFor(login::isFinishing);
    }

    protected static void type(FragmentActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog showing the message and returns it. */
    protected static Dialog awaitDialog(final int messageId) {
        final String message = RuntimeEnvironment.getApplication().getString(messageId);
        // Only the latest dialog is checked, so an earlier dialog with the same message does not
        // end the wait.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogMessage(ShadowDialog.getLatestDialog()).equals(message));
        return ShadowDialog.getLatestDialog();
    }

    protected static Dialog awaitDialogShowing() {
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without the standard message view yields an empty string, which matches no real
        // message and keeps awaitDialog waiting.
        return message == null ? "" : message.getText().toString();
    }

    protected static Intent nextStartedActivity(FragmentActivity activity) {
        // Robolectric takes the intent off its queue, so a second call returns the next started
        // activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        return intent;
    }
}
