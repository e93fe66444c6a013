/*
 * Sends screen views and events to the Google Analytics tracker held by the application object.
 * One instance is shared, and each getInstance call stores the MainApplication it is passed, so
 * the last caller's application supplies the tracker for every later send. Each send fetches the
 * tracker again and does nothing when it is null.
 */
package com.caltania.dh.common.managers;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.caltania.dh.main.MainApplication;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public static String TAG = "com.caltania.dh.common.managers.d";

    private MainApplication tracker;

    private AnalyticsTracker() {}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AnalyticsTracker getInstance(MainApplication tracker) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        AnalyticsTracker trackerInstance = instance;
        trackerInstance.tracker = tracker;
        return trackerInstance;
    }

    public final void sendScreenView(String screenName) {
        if (null != screenName) {
            Tracker tracker = this.tracker.getTracker();
            if (null != tracker) {
                // The &cd screen name is set on the tracker itself, so it stays attached to later
                // hits sent through the same tracker.
                tracker.set("&cd", screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                new StringBuilder("sending screenName: ").append(screenName).append(" done.");
            }
        }
    }

    public final void sendEvent(String category, String action, String label) {
        Tracker tracker = this.tracker.getTracker();
        if (null != tracker) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
            new StringBuilder("sending event: ").append(category).append(",").append(action).append(",").append(label).append(" -- done.");
        }
    }

    public final void sendEventWithValue(String category, String action, String label, String value) {
        Tracker tracker = this.tracker.getTracker();
        if (null != tracker) {
            try {
                HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);
                // The value must parse as an int. "42" is sent as 42, while "4.5" or a number
                // outside the int range throws, is caught below, and no event is sent.
                event.set("&ev", Long.toString((long) Integer.parseInt(value)));
                tracker.send(event.build());
                new StringBuilder("sending event: ").append(category).append(",").append(action).append(",").append(label).append(",").append(value).append(" -- done.");
            } catch (Exception e) {
            }
        }
    }
}
