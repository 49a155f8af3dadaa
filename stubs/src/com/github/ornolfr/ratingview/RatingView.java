// Stand-in for RatingView (com.github.ornolfr:rating-view, not served here): only the members this app calls.
package com.github.ornolfr.ratingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars (maxCount, default 5) filled up to the rating; a tap or drag sets a whole-star
 * rating unless isIndicator. Layout attributes "rating", "maxCount", "isIndicator" are read by
 * name (any namespace); the rating starts at 0 when the layout gives none.
 */
public class RatingView extends View {

    public interface OnRatingChangedListener {
        void onRatingChange(float oldRating, float newRating);
    }

    private float rating;
    private int maxCount = 5;
    private boolean indicator;
    private OnRatingChangedListener listener;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emptyPaint.setColor(Color.LTGRAY);
        filledPaint.setColor(0xFFFFB300);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                if (value == null) continue;
                try {
                    // Only these three names are read, from any namespace and as raw strings, so a
                    // value given as a resource reference fails to parse and is skipped; this stub
                    // draws its own path stars in two fixed colours and takes no drawable or size
                    // attributes, unlike the library, which reads its declared styleable
                    // attributes, including its star drawables.
                    if ("rating".equals(name)) rating = Float.parseFloat(value);
                    else if ("maxCount".equals(name)) maxCount = Integer.parseInt(value);
                    else if ("isIndicator".equals(name)) indicator = Boolean.parseBoolean(value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        rating = clamp(rating);
    }

    public void setRating(float rating) {
        this.rating = clamp(rating);
        invalidate();
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(maxCount, value));
    }

    private float starSize() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(1f, Math.min(h, w / Math.max(1, maxCount)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int w = resolveSize(size * maxCount + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            float newRating = clamp((float) Math.max(1, Math.ceil(x / starSize())));
            if (newRating != rating) {
                float old = rating;
                rating = newRating;
                invalidate();
                if (listener != null) listener.onRatingChange(old, newRating);
            }
            if (action == MotionEvent.ACTION_UP) performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        float top = getPaddingTop();
        for (int i = 0; i < maxCount; i++) {
            float left = getPaddingLeft() + i * size;
            buildStar(left, top, size);
            canvas.drawPath(star, emptyPaint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(star, filledPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2f, cy = top + size / 2f;
        float outer = size * 0.45f, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle)), py = cy + (float) (r * Math.sin(angle));
            if (k == 0) star.moveTo(px, py);
            else star.lineTo(px, py);
        }
        star.close();
    }
}
