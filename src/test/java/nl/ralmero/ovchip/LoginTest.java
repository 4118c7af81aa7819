/*
 * Tests of LoginActivity started through AppTest's logIn helper. A successful login stores the
 * token, username, password and cards through AppPreferences, the raw SharedPreferences hold none
 * of them in plain text, and the screen closes with RESULT_OK. Also covered are the failure
 * dialog, cancelling when the screen stops, the toolbar's up arrow and the show-password box.
 */
package nl.ralmero.ovchip;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;
import nl.ralmero.ovchip.config.Constants;
import nl.ralmero.ovchip.ui.activities.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void rightCredentialsAreStoredEncryptedWithTheCardsAndCloseTheScreen() {
        LoginActivity login = logIn(ANNA, ANNA_PASSWORD, new Intent()).get();
        // Checked right away, before waiting: the login button stays disabled while the request
        // runs.
        assertFalse(login.findViewById(R.id.activity_login_button_login).isEnabled());
        AppHost.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(preferences().getToken());
        assertEquals(ANNA, preferences().getUsername());
        assertEquals(ANNA_PASSWORD, preferences().getPassword());
        // The test account has two cards, and all of them are stored with the login.
        assertEquals(2, preferences().getCards().size());
        // Reads the raw file directly: AppPreferences gives back the plain values while the stored
        // strings don't contain them.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_NAME, 0);
        assertFalse(stored.getString("username", "").contains(ANNA));
        assertFalse(stored.getString("cards", "").contains(ANNA_CARD));
    }

    @Test
    public void wrongPasswordShowsLoginFailed() {
        LoginActivity login = logIn(ANNA, "wrong", new Intent()).get();

        // A failed login keeps the screen open, enables the button again and stores no token.
        awaitDialog(R.string.dialog_login_failed_message);
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.activity_login_button_login).isEnabled());
        assertNull(preferences().getToken());
    }

    @Test
    public void leavingTheScreenCancelsTheRunningLogin() throws InterruptedException {
        ActivityController<LoginActivity> controller = logIn(ANNA, ANNA_PASSWORD, new Intent());
        // The screen is paused and stopped before the login response has been handled.
        controller.pause().stop();

        // The sleep gives the request time to come back, and idling the main looper then runs
        // anything it posted. A null token afterwards shows that the result was thrown away.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preferences().getToken());
    }

    @Test
    public void theToolbarIsTitledAndItsUpArrowClosesWithoutAResult() {
        LoginActivity login = logIn(ANNA, "", new Intent()).get();
        Toolbar toolbar = login.findViewById(R.id.toolbar);
        assertEquals(login.getString(R.string.home_login), toolbar.getTitle().toString());

        // The up arrow has no id, so it is found as the toolbar's ImageButton child. Clicking it
        // must finish the screen with RESULT_CANCELED.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    @Test
    public void showPasswordBoxTogglesThePasswordField() {
        LoginActivity login = logIn(ANNA, "", new Intent()).get();
        EditText password = login.findViewById(R.id.activity_login_edittext_password);

        // The first click removes the transformation so the password shows; the second puts a
        // PasswordTransformationMethod back.
        login.findViewById(R.id.chkShowPassword).performClick();
        assertNull(password.getTransformationMethod());
        login.findViewById(R.id.chkShowPassword).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
