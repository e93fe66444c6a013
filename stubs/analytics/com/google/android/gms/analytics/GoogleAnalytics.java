// A small stand-in for Google Analytics (play-services-analytics), which the registry does not serve:
// trackers that keep their hits in memory and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private int dispatchPeriod;

    private GoogleAnalytics() {}

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** A tracker configured by an XML resource; the stand-in keeps the resource id as its name. */
    public Tracker newTracker(int configResId) {
        return new Tracker(String.valueOf(configResId));
    }

    /** How often hits would be dispatched, in seconds; the stand-in dispatches nothing. */
    public void setLocalDispatchPeriod(int seconds) {
        this.dispatchPeriod = seconds;
    }
}
