/*
 * Tests of SettingsActivity opened from the drawer: logged-out settings show only language and
 * version, logging out clears AppPreferences and sends MainActivity back home, and the language
 * switch changes the screens and is kept. settingsIntent captures the intent the drawer fires.
 * Because it is only recorded, each test builds SettingsActivity from it and stops MainActivity to
 * mimic settings covering it.
 */
package nl.ralmero.ovchip;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.activities.SettingsActivity;
import nl.ralmero.ovchip.ui.fragments.FaqFragment;
import nl.ralmero.ovchip.ui.fragments.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    static Intent settingsIntent(MainActivity main) {
        // Selecting the drawer item only records the intent, which nextStartedActivity then
        // returns.
        CardInfoTest.select(main, R.id.menu_item_settings);
        return nextStartedActivity(main);
    }

    @Test
    public void loggedOutSettingsShowOnlyLanguageAndVersion() {
        MainActivity main = startMain();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent(main)).setup().get();

        assertEquals(View.GONE, settings.findViewById(R.id.settings_panel_loggedin).getVisibility());
        // The version line combines a version name and a platform label, shown here as "1.0
        // (android)".
        assertEquals("1.0 (android)", text(settings.getWindow().getDecorView(), R.id.settings_version));
    }

    @Test
    public void logOutClearsTheLoginAndTheMainScreenGoesHome() {
        // A login is stored before MainActivity starts, so settings open with the logged-in panel
        // and the username.
        logInAsAnna();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // FAQ is opened first so that the later return to HomeFragment shows the effect of logging
        // out.
        CardInfoTest.select(main, R.id.menu_item_faq);
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof FaqFragment);
        Intent intent = settingsIntent(main);
        controller.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_panel_loggedin).getVisibility());
        assertEquals(ANNA, text(settings.getWindow().getDecorView(), R.id.settings_username));

        settings.findViewById(R.id.settings_button_logout).performClick();
        awaitDialog(R.string.dialog_info_loggedout_message).dismiss();

        AppHost.waitFor(settings::isFinishing);
        assertNull(preferences().getToken());
        assertNull(preferences().getUsername());
        assertTrue(preferences().getCards().isEmpty());
        // Separately built activities don't pass results to each other, so the settings result
        // code is handed to main by hand with the request intent. Restarting and resuming main
        // then lets it react and switch to HomeFragment.
        shadowOf(main).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        controller.restart().resume();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof HomeFragment);
    }

    @Test
    public void theLanguageSwitchChangesSettingsAndTheMainScreenAndIsKept() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = settingsIntent(mainController.get());
        mainController.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The screen starts in Dutch, titled "Instellingen".
        assertEquals("Instellingen", ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString());

        settings.findViewById(R.id.settings_button_english).performClick();
        // Both the toolbar title and the panel text must be in English before the wait ends.
        AppHost.waitFor(() -> "Settings".equals(((Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString())
                && "Language".equals(((android.widget.TextView) HomeTest.findText(settings.findViewById(R.id.main_content_frame), "Language")).getText().toString()));
        // The chosen language is stored in the preferences as "en".
        assertEquals("en", preferences().getLocale().getLanguage());

        mainController.restart().resume();
        // MainActivity was stopped during the switch and shows English home text once resumed.
        AppHost.waitFor(() -> {
            Activity main = mainController.get();
            return HomeTest.findText(main.getWindow().getDecorView(), "Missed check-out") != null;
        });

        settings.findViewById(R.id.settings_button_dutch).performClick();
        AppHost.waitFor(() -> "Instellingen".equals(((Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString()));
        // Switching back stores "nl" again.
        assertEquals("nl", preferences().getLocale().getLanguage());
    }
}
