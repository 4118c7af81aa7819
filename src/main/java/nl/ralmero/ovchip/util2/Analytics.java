/*
 * Sends screen views and events to Google Analytics through the application's shared tracker. The
 * shorter sendEvent overloads default the label to an empty string and the value to 0. Setting the
 * screen name on the tracker also attaches it to later hits sent through the same tracker.
 */
package nl.ralmero.ovchip.util2;

import com.google.android.gms.analytics.HitBuilders;

import nl.ralmero.ovchip.config.OVChipApp;

public final class Analytics {
    public static void sendScreenView(String screenName) {
        OVChipApp.getInstance().getTracker().setScreenName(screenName);
        OVChipApp.getInstance().getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(String category, String action) {
        Analytics.sendEvent(category, action, "");
    }

    public static void sendEvent(String category, String action, String label) {
        Analytics.sendEvent(category, action, label, 0L);
    }

    public static void sendEvent(String category, String action, String label, long value) {
        OVChipApp.getInstance().getTracker().send(new HitBuilders.EventBuilder(category, action).setLabel(label).setValue(value).build());
    }

    public static void sendUrlOpened(String url) {
        // Logged as category "URL", action "Opened", with the full URL as the label.
        OVChipApp.getInstance().getTracker().send(new HitBuilders.EventBuilder("URL", "Opened").setLabel(url).setValue(0L).build());
    }
}
