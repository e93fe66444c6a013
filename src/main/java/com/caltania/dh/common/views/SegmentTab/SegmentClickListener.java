/*
 * No-argument callback; SegmentTab sets one per item that selects that item's index.
 */
package com.caltania.dh.common.views.SegmentTab;

public interface SegmentClickListener {
    void onTap();
}
