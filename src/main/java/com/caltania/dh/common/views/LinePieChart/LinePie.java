/*
 * Draws a circular progress indicator: a faint gray full-circle track with a colored, round-capped
 * arc on top whose sweep in degrees is animated. The view sizes itself from its measured width,
 * forcing its height to match and widening its start and end margins, so it must sit in a
 * RelativeLayout. draw rebuilds the arc rectangle before onDraw uses it. setProgress drives an
 * inner Animation that interpolates the shared progress field and requests layout on each frame.
 */
package com.caltania.dh.common.views.LinePieChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.caltania.dh.R;

public class LinePie extends View {
    private RectF arcBounds;
    /**
     * Angles follow Canvas.drawArc: degrees clockwise from three o'clock, so 270 starts the arc at
     * the top. progress is the sweep currently drawn, and angle holds the last target passed to
     * setProgress.
     */
    private float startAngle = 270, angle = 0, progress = 0;

    private int color = Color.BLACK, baseMargin;
    private boolean anticlockwise = false, baseMarginRead = false;

    /**
     * strokeInset equals strokeWidth, so the arc rectangle is pulled in by a full stroke width and
     * the thick stroke is not clipped at the view edge.
     */
    private int strokeWidth = (int) this.getResources().getDimension(R.dimen.dp4), strokeInset = strokeWidth, guideStrokeWidth = (int) this.getResources().getDimension(R.dimen.dp1);
    private Paint progressPaint = new Paint();
    private Paint edgePaint;
    private Paint trackPaint;

    public LinePie(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(color);
        edgePaint = new Paint();
        edgePaint.setAntiAlias(true);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(strokeInset);
        edgePaint.setStrokeCap(Paint.Cap.ROUND);
        edgePaint.setColor(color);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(guideStrokeWidth);
        trackPaint.setColor(Color.GRAY);
        // Alpha 50 out of 255 keeps the track faint behind the progress arc.
        trackPaint.setAlpha(50);
    }

    /**
     * Reads the start margin from the layout params once the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The margin is read only once because onMeasure writes baseMargin plus the side margin
        // back into the params. Reading it again on a later attach would add the side margin
        // twice.
        if (!baseMarginRead) {
            baseMargin = ((RelativeLayout.LayoutParams) this.getLayoutParams()).getMarginStart();
            baseMarginRead = true;
        }
    }

    /**
     * Makes the view square and adds side margins of 30% of its width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeInPx = this.getMeasuredWidth();
        // For a width of 200 px, the height becomes 200 and both margins become baseMargin + 60.
        int sideMargin = (int) (sizeInPx * .3);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) this.getLayoutParams());
        layoutParams.height = sizeInPx;
        layoutParams.setMarginStart(baseMargin + sideMargin);
        layoutParams.setMarginEnd(baseMargin + sideMargin);
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void draw(Canvas canvas) {
        int sizeInPx = this.getMeasuredWidth();
        // Built here rather than in onDraw because View.draw calls onDraw. With a 200 px width and
        // an 8 px inset, the rectangle runs from 8 to 192 on both axes.
        arcBounds = new RectF(strokeInset, strokeInset, sizeInPx - strokeInset, sizeInPx - strokeInset);
        super.draw(canvas);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // The sweep is negated when anticlockwise. Progress 90 from start 270 runs from the top
        // toward three o'clock, or toward nine o'clock when anticlockwise.
        canvas.drawArc(arcBounds, startAngle, progress * (anticlockwise ? -1 : 1), false, progressPaint);

    }

    private float getAngle() {
        return angle;
    }

    private void setAngle(float angle) {
        this.angle = angle;
    }

    // Color of the progress arc
    public void setColor(int color) {
        this.color = color;
        this.progressPaint.setColor(color);
        this.edgePaint.setColor(color);
    }


    // Animation stuff ------------------------------------------------------- //

    /**
     * Rotation direction
     * @param anticlockwise Whether to draw the progress anticlockwise, false by default
     */
    public void setAnticlockwise(boolean anticlockwise) {
        this.anticlockwise = anticlockwise;
    }
    /**
     * @param startAngle The rotation angle at the start position
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Animates the progress arc to the given sweep angle
     * @param progress Sweep angle in degrees
     */
    public void setProgress(float progress) {
        this.setAngle(progress);

        // The animation takes its start value from the progress drawn at this moment. A new call
        // made mid-animation therefore continues from the current sweep instead of jumping back.
        ProgressAnimation progressAnimation = new ProgressAnimation(progress);
        progressAnimation.setDuration(1000);
        startAnimation(progressAnimation);
    }

    final class ProgressAnimation extends Animation {
        private float startProgress = LinePie.this.progress, endProgress;

        public ProgressAnimation(float progress) {
            endProgress = progress;
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend between the two sweeps: from 90 to 180, an interpolated time of 0.5
            // gives 135. This writes the shared field that onDraw reads.
            LinePie.this.progress = (startProgress + (endProgress - startProgress) * interpolatedTime);
            LinePie.this.requestLayout();
        }
    }
}
