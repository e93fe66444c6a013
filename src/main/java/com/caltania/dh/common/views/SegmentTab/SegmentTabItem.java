/*
 * Holds one segment's settings: its label, its icon resource (0 for none), an enabled flag, its
 * text size in pixels (0 for the default) and two callbacks.
 */
package com.caltania.dh.common.views.SegmentTab;

public final class SegmentTabItem {
    String label = "";
    int iconRes = 0;
    boolean enabled = true;
    int textSize = 0;
    OnTabSelectListener selectListener;
    public SegmentClickListener clickListener;

    public SegmentTabItem(String label, int iconRes, OnTabSelectListener selectListener) {
        this.label = label;
        this.iconRes = iconRes;
        this.enabled = true;
        this.selectListener = selectListener;
    }
}
