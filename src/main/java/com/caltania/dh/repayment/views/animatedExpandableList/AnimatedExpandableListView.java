/*
 * Expanding or collapsing a group first starts a fade of the whole list from 0.6 to full opacity
 * over 200 ms, then changes the group; expanding also asks the list to animate the opened group
 * into view.
 */
package com.caltania.dh.repayment.views.animatedExpandableList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close with a short fade of the list and scroll into
 * view as they open.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIMATION_DURATION = 200;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The result is expandGroup's, which is false when the group was already expanded.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        fade();
        return expandGroup(groupPos, true);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        fade();
        return collapseGroup(groupPos);
    }

    /**
     * The animation runs on the list view itself, so every visible row dims briefly, not just the
     * group being changed.
     */
    private void fade() {
        AlphaAnimation animation = new AlphaAnimation(0.6f, 1f);
        animation.setDuration(ANIMATION_DURATION);
        startAnimation(animation);
    }
}
