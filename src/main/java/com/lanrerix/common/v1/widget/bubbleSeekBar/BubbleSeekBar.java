/*
 * A custom View that reads its range, starting progress and colours from XML, draws from those
 * values in onDraw and turns the touch position into progress. Both setProgress and the touch math
 * clamp progress to min..max and report it through the listener, setProgress with fromUser false
 * and drags with fromUser true. ConfigBuilder changes only max, then re-applies the current
 * progress so it is clamped to the new range.
 */
package com.lanrerix.common.v1.widget.bubbleSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrerix.common.R;

/**
 * A seek bar from min to max: a track, the part before the thumb in the second colour, and the
 * thumb; dragging reports the progress to its listener.
 */
public class BubbleSeekBar extends View {

    public interface ProgressChangeListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public class ConfigBuilder {
        /**
         * Starts from the view's current max, so build without a call to max only re-clamps
         * progress.
         */
        private float max = BubbleSeekBar.this.max;

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public void build() {
            BubbleSeekBar.this.max = max;
            setProgress(progress);
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min;
    private float max;
    private float progress;
    private final int trackColor;
    private final int secondTrackColor;
    private final int thumbColor;
    private final float thumbRadius;
    private ProgressChangeListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        progress = a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, min);
        trackColor = a.getColor(R.styleable.BubbleSeekBar_bsb_track_color, 0xFFDBDBDB);
        secondTrackColor = a.getColor(R.styleable.BubbleSeekBar_bsb_second_track_color, 0xFFFFBC01);
        thumbColor = a.getColor(R.styleable.BubbleSeekBar_bsb_thumb_color, secondTrackColor);
        a.recycle();
        // The thumb radius is a fixed 7 dp. The track stroke is half of it, and the view's wanted
        // height is the thumb's diameter plus vertical padding.
        thumbRadius = 7 * getResources().getDisplayMetrics().density;
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        if (listener != null) {
            listener.onProgressChanged(this, (int) progress, progress, false);
            listener.getProgressOnFinally(this, (int) progress, progress, false);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    /**
     * The track ends sit one thumb radius inside the padding, so the thumb circle is not drawn
     * past them.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float thumbX() {
        // Maps progress linearly onto the track: min 0, max 100 and progress 25 on a track from 20
        // to 220 give x 70. An empty range pins the thumb to the left end.
        return max > min ? left() + (right() - left()) * (progress - min) / (max - min) : left();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(trackColor);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left(), y, thumbX(), y, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX(), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored when the view is disabled or the range is empty, which also avoids a
        // zero range in the division below.
        if (!isEnabled() || max <= min) {
            return false;
        }
        float x = Math.max(left(), Math.min(right(), event.getX()));
        // The clamped x maps back to progress: on the same 20..220 track, x 120 gives 50. The
        // Math.max guards against a track narrower than 1 px.
        progress = min + (max - min) * (x - left()) / Math.max(1f, right() - left());
        invalidate();
        if (listener == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                listener.onProgressChanged(this, (int) progress, progress, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or a cancelled gesture reports the final value twice, once as action-up
                // and once as the final value with fromUser true.
                listener.getProgressOnActionUp(this, (int) progress, progress);
                listener.getProgressOnFinally(this, (int) progress, progress, true);
                break;
        }
        return true;
    }
}
