package com.caltania.dh.common.views.SegmentTab;

/**
 * setSegments assigns one per item; onClick selects that segment directly.
 */
public interface SegmentClickListener {
    void onClick();
}
