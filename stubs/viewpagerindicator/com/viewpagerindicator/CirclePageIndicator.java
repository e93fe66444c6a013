// A small stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator), which the registry does
// not serve: one circle per page of an androidx ViewPager, the current page's filled.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one fixed-radius circle per adapter page and redraws when the page selection or the
 * adapter's data changes; unlike the library, it reads no XML styling attributes, so radius and
 * colors never vary.
 */
public class CirclePageIndicator extends View {
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DataSetObserver pagesChanged = new DataSetObserver() {
        @Override public void onChanged() { requestLayout(); invalidate(); }
    };
    private ViewPager pager;
    private PagerAdapter adapter;

    public CirclePageIndicator(Context context) { this(context, null); }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageFill.setColor(Color.LTGRAY);
        currentFill.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { invalidate(); }
        });
        viewPager.addOnAdapterChangeListener((p, oldAdapter, newAdapter) -> watch(newAdapter));
        // A ViewPager without an adapter is accepted here and shows nothing, whereas the library's
        // setViewPager throws IllegalStateException.
        watch(viewPager.getAdapter());
    }

    private void watch(PagerAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(pagesChanged);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(pagesChanged);
        pagesChanged.onChanged();
    }

    private int pageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = (int) Math.ceil(Math.max(0, 2 * count - 1) * 2 * radius) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) return;
        float step = 4 * radius; // a circle, then a circle's width of gap
        float width = (2 * count - 1) * 2 * radius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int current = pager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + radius + i * step, cy, radius, i == current ? currentFill : pageFill);
        }
    }
}
