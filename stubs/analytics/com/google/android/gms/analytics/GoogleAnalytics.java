// A small stand-in for Google Analytics (play-services-analytics): the registry serves 8.4.0, 16.0.1 and 17.0.0, but
// 16.0.1 and 17.0.0 hold only its service and receiver (the rest is in play-services-analytics-impl, which is not
// served), and 8.4.0 calls Play-services basement internals that the 18.x basement the app's other libraries need
// lacks (for one, common.internal.zzx.zzcE). Trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {}

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void setLocalDispatchPeriod(int seconds) {
    }
}
