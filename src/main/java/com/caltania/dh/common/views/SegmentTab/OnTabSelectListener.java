/*
 * Called by SegmentTab with a tapped segment's index; the boolean result is unused.
 */
package com.caltania.dh.common.views.SegmentTab;

public interface OnTabSelectListener {
    boolean onSegmentSelect(int position);
}
