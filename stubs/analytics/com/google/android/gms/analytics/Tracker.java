// A plain stand-in for Google Analytics' Tracker (play-services-analytics, whose served versions can't be used:
// see GoogleAnalytics): the app's hits go nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
