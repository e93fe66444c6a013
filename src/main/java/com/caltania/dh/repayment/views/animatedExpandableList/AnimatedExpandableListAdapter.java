package com.caltania.dh.repayment.views.animatedExpandableList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * The adapter an {@link AnimatedExpandableListView} takes: subclasses give their child rows through
 * getRealChildView and getRealChildrenCount, and the list asks for them through the usual calls.
 */
public abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public abstract int getRealChildrenCount(int groupPosition);

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return getRealChildrenCount(groupPosition);
    }
}
