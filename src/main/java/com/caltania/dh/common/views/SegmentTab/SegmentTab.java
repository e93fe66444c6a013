/*
 * Lays out a horizontal segmented control of overlapping buttons, one per SegmentTabItem, each
 * tagged with its index. Every other method finds a child by that tag. setSegments rebuilds the
 * buttons and simulates a click on the initial index. onClick consults the item's select listener
 * and then restyles through selectSegment, while onLayout spreads the buttons across the width.
 * Each item's clickListener also calls selectSegment, which restyles without calling the select
 * listener.
 */
package com.caltania.dh.common.views.SegmentTab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.caltania.dh.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentTab extends RelativeLayout implements View.OnClickListener {
    private List<SegmentTabItem> items = new ArrayList<>();
    /**
     * selectedIndex is -1 while nothing is selected. A fontSize of 0 means each item's size or the
     * default is used.
     */
    private int initialIndex = 0, selectedIndex = -1, fontSize = 0;

    private ColorStateList selectedTint = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}}, new int[] {Color.WHITE});
    /**
     * Icon tints: white when selected. When unselected, enabled buttons use the primary tint color
     * and disabled ones use the secondary text color.
     */
    private ColorStateList unselectedTint = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled},new int[]{-android.R.attr.state_enabled}}, new int[]{ContextCompat.getColor(this.getContext(), R.color.colorPrimaryTint), ContextCompat.getColor(this.getContext(), R.color.textColorSecondary)});

    public SegmentTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSegments(List<SegmentTabItem> items) {
        // Clearing the selection first lets the simulated click below pass the already-selected
        // check in onClick.
        this.selectedIndex = -1;
        this.removeAllViews();
        for (int i_1 = 0; i_1 < items.size(); i_1++) {
            int finalI_ = i_1;
            items.get(i_1).clickListener = () -> SegmentTab.this.selectSegment(finalI_);
        }
        this.items = items;
        for (int i_2 = 0; i_2 < items.size(); i_2++) {
            SegmentButton btn = new SegmentButton(this.getContext(), items.get(i_2));
            btn.setTag(i_2);
            this.addView(btn);
        }
        // The click goes through onClick, so the initial segment is selected only if its item has
        // a select listener. An out-of-range initialIndex leaves nothing selected.
        if (this.getChildCount() > 0 && this.initialIndex < this.getChildCount()) this.findViewWithTag(this.initialIndex).performClick();
    }

    public final void setSegments(List<SegmentTabItem> items, int initialIndex) {
        // The index is kept, so later calls to the one-argument overload reuse it.
        this.initialIndex = initialIndex;
        this.setSegments(items);
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setSegmentsClickable(boolean clickable) {
        for (int i = 0; i < this.getChildCount(); i++) {
            this.findViewWithTag(i).setClickable(clickable);
        }
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(this.getMeasuredWidth() + 0 , this.getMeasuredHeight() + 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int mWidth = this.getMeasuredWidth() + 0 - this.getPaddingLeft() - this.getPaddingRight();
        int mHeight = this.getMeasuredHeight() + 0 - this.getPaddingTop() - this.getPaddingBottom();
        int start, top2, width;
        // Each button is widened by half the content height and starts one itemWidth after the
        // previous, so neighbors overlap by that half height. For content 400 px wide and 40 px
        // high with 3 buttons, itemWidth is 126, each button is 146 wide, and they start at 0, 126
        // and 252 past the start padding.
        int itemWidth = this.getChildCount() == 0 ? 0 : ((mWidth) - mHeight / 2) / this.getChildCount();
        width = itemWidth + mHeight / 2;
        // lay out the views from left to right
        for (int i_ = 0; i_ < this.getChildCount(); i_++) {
            start = 0 + (i_ * itemWidth) + this.getPaddingStart();
            top2 = this.getPaddingTop();
            View view = this.findViewWithTag(i_);
            if (view != null) view.layout(start, top2, start + width, top2 + mHeight);
        }
    }


    @Override
    public void onClick(View view) {
        // Tags are set as Integer in setSegments, so the unboxing cast holds for every
        // SegmentButton.
        int position = (int) view.getTag();

        if (this.selectedIndex != position) {
            // A tap on an item without a select listener does nothing. The listener runs before
            // the restyling, and its return value is ignored.
            if (this.items.get(position).selectListener != null) {
                this.items.get(position).selectListener.onSegmentSelect(position);
                this.selectSegment(position);
            }
        }
    }

    // set selected
    private void selectSegment(int index) {
        selectedIndex = index;

        // Each bringToFront call puts a view on top, so the call order sets the stacking. Left
        // buttons are raised from the far left inward, right buttons from the far right inward,
        // and the selected one last. Selecting index 1 of 4 raises 0, 3, 2 and then 1, so each
        // button covers its farther neighbors.
        SegmentButton view_selected = (SegmentButton) this.findViewWithTag(index);
        SegmentButton view;

        // reset the buttons on the left
        for (int i = 0; i < index; i++) {
            view = (SegmentButton) this.findViewWithTag(i);
            view.bringToFront();
            view.applyUnselectedStyle();
            // Unselected buttons get a left or right background depending on their side of the
            // selection. The selected button gets its own background in applySelectedStyle.
            view.setBackgroundResource(R.drawable.pcl_segment_item_background_left);
        }

        // reset the buttons on the right
        for (int i = (this.getChildCount() - 1); i > index; i--) {
            view = (SegmentButton) this.findViewWithTag(i);
            view.bringToFront();
            view.applyUnselectedStyle();
            view.setBackgroundResource(R.drawable.pcl_segment_item_background_right);
        }

        view_selected.bringToFront();
        view_selected.applySelectedStyle();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final class SegmentButton extends AppCompatButton {
        private SegmentTabItem item;
        private Drawable icon;

        public SegmentButton(Context context, SegmentTabItem item) {
            super(context);
            this.item = item;
            // Removing the state list animator drops the default button elevation and press
            // animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) this.setStateListAnimator(null);
            this.setEnabled(item.enabled);
            this.setBackground(null);
            this.setOnClickListener(SegmentTab.this);
            this.setAllCaps(false);
            // Precedence: the tab-wide fontSize in scaled pixels first, then the item's textSize
            // in pixels, then the default dimension.
            if (fontSize != 0) this.setTextSize(fontSize);
            else if (item.textSize != 0) this.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
            else this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.common_font_extraLarge));

            if (item.iconRes != 0) {
                int drawableSize = (int) this.getResources().getDimension(R.dimen.dp36);
                Drawable draw = ContextCompat.getDrawable(this.getContext(), item.iconRes);
                if (draw instanceof BitmapDrawable) {
                    // Bitmap icons are scaled to a square of the dp36 dimension. Other drawables
                    // keep their intrinsic size.
                    Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) draw).getBitmap(), drawableSize, drawableSize, false);
                    this.icon = new BitmapDrawable(this.getResources(), bitmap);
                } else {
                    this.icon = draw;
                }
                this.setPadding(0, 0, 0, drawableSize);
                this.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            } else {
                this.setPadding(0, 0, 0, 0);
            }

            applyUnselectedStyle();
        }

        @Override
        public final void layout(int l, int t, int r, int b) {
            super.layout(l, t, r, b);
            // The label is applied on every layout pass rather than in the constructor.
            this.setText(item.label);
        }

        public final void applySelectedStyle() {
            this.setBackgroundResource(R.drawable.pcl_segtab_button_background);
            this.setTextColor(Color.WHITE);
            if (icon != null) {
                // The icon is tinted and then set again so the button shows the recolored
                // drawable.
                DrawableCompat.setTintList(DrawableCompat.wrap(icon).mutate(), selectedTint);
                this.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        }

        public final void applyUnselectedStyle() {
            this.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorPrimaryTint));
            if (icon != null) {
                DrawableCompat.setTintList(DrawableCompat.wrap(icon).mutate(), unselectedTint);
                this.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        }
    }
}
