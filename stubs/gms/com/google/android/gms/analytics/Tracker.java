// Stand-in for the Play services analytics tracker: each hit is logged and kept nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    /**
     * Empty here, as are the next two setters; the real tracker applies these settings.
     */
    public void setAnonymizeIp(boolean anonymize) {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", screenName + " " + hit);
    }
}
