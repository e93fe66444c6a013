// A small stand-in for Google Analytics' Tracker (play-services-analytics), which the registry does not serve:
// each sent hit, with the values set on the tracker, is kept in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    private final Map<String, String> values = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    /** Whether uncaught exceptions would be reported; the stand-in only keeps the setting. */
    public synchronized void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    /** The value goes with every later hit. */
    public synchronized void set(String key, String value) {
        if (value == null) values.remove(key); else values.put(key, value);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(values);
        hit.putAll(params);
        hits.add(Collections.unmodifiableMap(hit));
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
