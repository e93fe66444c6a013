/*
 * Captures the type List<LoyaltySummaryAdapter.ExpandableItem> so Gson can find a list adapter for
 * month children.
 */
package com.caltania.dh.primegems.adapters;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PointHistoryTypeToken extends TypeToken<List<LoyaltySummaryAdapter.ExpandableItem>> {
    public PointHistoryTypeToken() {
        super();
    }
}
