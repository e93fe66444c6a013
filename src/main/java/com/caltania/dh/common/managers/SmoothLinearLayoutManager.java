/*
 * Measures a RecyclerView's content itself whenever either measure spec is not EXACTLY. onMeasure
 * walks the adapter positions and calls measureChild to measure each view through the Recycler. It
 * sums the child sizes along the orientation until the available size is reached, then adds
 * padding and caps the result. childDimensions keeps the last measured child's size across passes
 * and is reused for positions that are not measured; setOrientation resets it when the orientation
 * changes. The attached RecyclerView is held between attach and detach so its overscroll mode can
 * follow the measured size.
 */
package com.caltania.dh.common.managers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * A {@link LinearLayoutManager LinearLayoutManager} subclass which measures its
 * children itself along the given orientation, so that the RecyclerView can
 * wrap its content when its size is not exact.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    /**
     * Indices into childDimensions for the width and height of the last measured child.
     */
    public static final int CHILD_WIDTH = 0;
    public static final int CHILD_HEIGHT = 1;

    /**
     * Reflective handle to RecyclerView.LayoutParams.mInsetsDirty, looked up on first use and
     * shared by all instances.
     */
    private static Field layoutMarginsField;
    /**
     * Turns false after a failed lookup or write, after which setInsetsIgnored returns at once for
     * every instance.
     */
    private static boolean supportsMeasure = true;
    /**
     * When true, onMeasure measures no child and adds the cached childDimensions for every
     * position. The shown code only ever sets it to false.
     */
    private boolean fixedSize;

    /**
     * Output rect passed to calculateItemDecorationsForChild, reused so that no allocation is made
     * per child.
     */
    private Rect tempRect;

    /**
     * Orientation read once in the constructor and not updated by setOrientation. The overscroll
     * adjustment in onMeasure runs only while it is VERTICAL.
     */
    private int orientationCache;
    private int[] childDimensions;
    /**
     * Default main-axis child size used before any child has been measured; it is zero here.
     */
    private int measuredExtra;

    private RecyclerView recyclerView;

    /**
     * The single-argument LinearLayoutManager constructor uses vertical orientation, so
     * orientationCache starts as VERTICAL.
     */
    SmoothLinearLayoutManager(Context context) {
        super(context);
        tempRect = new Rect();
        orientationCache = getOrientation();
        childDimensions = new int[] {0, 0};
        measuredExtra = 0;
        fixedSize = false;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Held only so that onMeasure can change its overscroll mode.
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Cleared on detach so that no detached view is kept.
        recyclerView = null;
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        // Measure the desired mode of the layout and the size
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);
        // True for AT_MOST and EXACTLY and false only for UNSPECIFIED. It decides both whether the
        // loop stops early and whether the result is capped at the spec size.
        final boolean measureWidthNotExact = widthMode != MeasureSpec.UNSPECIFIED;
        final boolean measureHeightNotExact = heightMode != MeasureSpec.UNSPECIFIED;
        final boolean widthIsExact = widthMode == MeasureSpec.EXACTLY;
        final boolean heightIsExact = heightMode == MeasureSpec.EXACTLY;

        // Early exit passing the MeasureSpec's will work if both are exact
        final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // When both sizes are fixed, the content cannot change them, so the default measurement is
        // used and childDimensions is left untouched.
        if (widthIsExact && heightIsExact) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean vertical = getOrientation() == VERTICAL;

        // Detect if any child dimension is already known
        final boolean preMeasured = childDimensions[CHILD_WIDTH] != 0 || childDimensions[CHILD_HEIGHT] != 0;

        // Default child sizes when none are known yet
        if (!preMeasured) {
            // A vertical list with width 1080 seeds childDimensions to {1080, 0}, so a position
            // that is never measured adds no height.
            if (vertical) {
                childDimensions[CHILD_WIDTH] = widthSize;
                childDimensions[CHILD_HEIGHT] = measuredExtra;
            } else {
                childDimensions[CHILD_WIDTH] = measuredExtra;
                childDimensions[CHILD_HEIGHT] = heightSize;
            }
        }

        // Measure all children and determine dimensions
        int measuredWidth = 0, measuredHeight = 0;
        // Empties the recycler's scrap before views are fetched for measuring.
        recycler.clear();
        // itemCount comes from the layout state and childCount from the adapter. Positions at or
        // past itemCount are not measured and repeat the last cached size.
        final int itemCount = state.getItemCount();
        final int childCount = getItemCount();
        for (int i = 0; i < childCount; i++) {
            if (vertical) {
                // optimize and avoid extra measure passes if fixedSize
                if ((!fixedSize) && i < itemCount) {
                    measureChild(recycler, i, widthSize, unspecified, childDimensions);
                }
                // Heights add up along the list, while the width is taken from the first child
                // only; three 200 px rows give a measuredHeight of 600.
                measuredHeight += childDimensions[CHILD_HEIGHT];
                if (i == 0) {
                    measuredWidth = childDimensions[CHILD_WIDTH];
                }
                // With an AT_MOST height of 500 and 200 px rows, the loop stops after the third
                // row at 600, so rows beyond the available height are not measured.
                if (measureHeightNotExact && measuredHeight >= heightSize) {
                    break;
                }
            } else {
                // optimize and avoid extra measure passes if fixedSize
                if ((!fixedSize) && i < itemCount) {
                    // The same pass for horizontal lists, with widths summed and the height taken
                    // from the first child.
                    measureChild(recycler, i, unspecified, heightSize, childDimensions);
                }
                measuredWidth += childDimensions[CHILD_WIDTH];
                if (i == 0) {
                    measuredHeight = childDimensions[CHILD_HEIGHT];
                }
                if (measureWidthNotExact && measuredWidth >= widthSize) {
                    break;
                }
            }
        }

        // Measured dimensions are determined by content size and/or requirements
        if (widthIsExact) {
            measuredWidth = widthSize;
        } else {
            final int horizontalPadding = getPaddingLeft() + getPaddingRight();
            measuredWidth += horizontalPadding;
            if (measureWidthNotExact) {
                measuredWidth = Math.min(measuredWidth, widthSize);
            }
        }

        if (heightIsExact) {
            measuredHeight = heightSize;
        } else {
            final int verticalPadding = getPaddingTop() + getPaddingBottom();
            measuredHeight += verticalPadding;
            if (measureHeightNotExact) {
                measuredHeight = Math.min(measuredHeight, heightSize);
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Allow overscroll only when the measured content reaches the available size
        if (recyclerView != null && orientationCache == RecyclerView.VERTICAL) {
            // An EXACTLY height counts as reached, because measuredHeight was set to heightSize.
            // An UNSPECIFIED height always gives OVER_SCROLL_NEVER.
            final boolean overScroll = vertical && measureHeightNotExact && measuredHeight >= heightSize
                                        || !vertical && measureWidthNotExact && measuredWidth >= widthSize;
            recyclerView.setOverScrollMode(overScroll
                               ? View.OVER_SCROLL_ALWAYS
                               : View.OVER_SCROLL_NEVER);
        }

    }

    @Override
    public final void setOrientation(int orientation) {
        // The LinearLayoutManager constructor calls setOrientation before this class's fields are
        // assigned, so childDimensions can still be null here.
        if (null != childDimensions) {
            // Cached sizes are cleared when the orientation differs from the current one, so the next measure
            // starts again from the defaults.
            if (getOrientation() != orientation) {
                childDimensions[CHILD_WIDTH] = 0;
                childDimensions[CHILD_HEIGHT] = 0;
            }
        }
        super.setOrientation(orientation);
    }

    /**
     * Fetches the view for a position from the recycler and measures it inside the parent's
     * padding, its own margins and its decoration insets. It writes the decorated size plus
     * margins into dimensions and hands the view back to the recycler.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        final View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;
        // Marking the insets dirty before calculateItemDecorationsForChild makes RecyclerView
        // compute fresh decoration insets for this child instead of reusing cached ones.
        setInsetsIgnored(p);

        // Collect the item decoration insets of the child
        calculateItemDecorationsForChild(child, tempRect);

        final int hDecor = getRightDecorationWidth(child) + getLeftDecorationWidth(child),
                vDecor = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // The space taken by padding, margins and decorations is subtracted from the available
        // size when each child spec is built.
        child.measure(
            getChildMeasureSpec(widthSpec, hPadding + hMargin + hDecor, p.width, canScrollHorizontally()),
            getChildMeasureSpec(heightSpec, vPadding + vMargin + vDecor, p.height, canScrollVertically()));

        // A child with a decorated width of 300 and left and right margins of 8 is recorded as 316
        // wide.
        dimensions[CHILD_WIDTH] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dimensions[CHILD_HEIGHT] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        // Marked dirty again so that the next real layout pass recomputes the insets as well.
        setInsetsIgnored(p);
        // Returns the measured view to the recycler so that layout can reuse it.
        recycler.recycleView(child);
    }

    // Sets the hidden flag field of the layout params through reflection, if it is available
    private static void setInsetsIgnored(RecyclerView.LayoutParams params)
    {
        if (!supportsMeasure) {
            return;
        }
        try {
            if (null == layoutMarginsField) {
                Class<?> c = RecyclerView.LayoutParams.class;
                // mInsetsDirty is not public, so setAccessible is needed before the field can be
                // written.
                layoutMarginsField = c.getDeclaredField("mInsetsDirty");
                layoutMarginsField.setAccessible(true);
            }
            layoutMarginsField.set(params, Boolean.TRUE);
        } catch (NoSuchFieldException e) {
            // Either failure turns off the reflective path, and measuring goes on without marking
            // the insets dirty.
            supportsMeasure = false;
        } catch (IllegalAccessException e) {
            supportsMeasure = false;
        }
    }
}
