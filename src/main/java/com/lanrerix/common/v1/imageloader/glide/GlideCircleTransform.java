/*
 * A Glide bitmap transformation that takes a centred square crop of the source and paints it
 * through a shader into a pooled bitmap as a circle, then optionally strokes an outline over its
 * edge. equals, hashCode and updateDiskCacheKey all derive from the border width in pixels, so
 * Glide caches one result per width.
 */
package com.lanrerix.common.v1.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle with a white border of the given width in dp.
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID = "com.lanrerix.common.v1.imageloader.glide.GlideCircleTransform";
    private final float borderWidth;

    public GlideCircleTransform(Context context, int borderWidthDp) {
        // Converted once to pixels: 2 dp on a density 3 screen gives 6 px.
        this.borderWidth = borderWidthDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // The output side is the shorter source side and outWidth and outHeight are ignored, so a
        // 400x300 source becomes 300x300 with 50 px cut from each side.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size), BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        // The radius is pulled in by half the border so the stroke, which is centred on this
        // circle, ends at the bitmap edge: r 150 with border 6 gives radius 147 and a stroke
        // spanning 144 to 150.
        canvas.drawCircle(r, r, r - borderWidth / 2, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(borderWidth);
            canvas.drawCircle(r, r, r - borderWidth / 2, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform && ((GlideCircleTransform) o).borderWidth == borderWidth;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + (int) (borderWidth * 10);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth).getBytes(Charset.forName("UTF-8")));
    }
}
