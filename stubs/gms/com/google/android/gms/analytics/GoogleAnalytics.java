// Stand-in for the Play services analytics client, which works only through the Play services app:
// it hands out trackers that log their hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    private boolean appOptOut;

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    /**
     * The tracking ID is ignored here; Play services returns a tracker that sends hits to that
     * property.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
