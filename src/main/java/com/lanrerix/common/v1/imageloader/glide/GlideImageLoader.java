/*
 * A fluent wrapper that collects a Glide RequestManager, a source object and RequestOptions, and
 * hands them to Glide only in into(). Each option call replaces options with the RequestOptions
 * Glide returns, so the calls stack in the order made. asBitmap only affects the ImageView path,
 * because the Target path always requests a bitmap.
 */
package com.lanrerix.common.v1.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Image loading through Glide: with(...), then the source and options, then into(...).
 */
public final class GlideImageLoader {

    private final RequestManager manager;
    /**
     * Starts empty; placeholder, error, transform, centerCrop and circleCrop each reassign it
     * rather than changing it in place.
     */
    private RequestOptions options = new RequestOptions();
    private Object source;
    /**
     * Set only by asBitmap and never cleared, so one loader cannot switch back to drawables.
     */
    private boolean bitmap;

    private GlideImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(Glide.with(context));
    }

    public static GlideImageLoader with(Activity activity) {
        return new GlideImageLoader(Glide.with(activity));
    }

    public static GlideImageLoader with(Fragment fragment) {
        return new GlideImageLoader(Glide.with(fragment));
    }

    public GlideImageLoader asBitmap() {
        bitmap = true;
        return this;
    }

    public GlideImageLoader load(Object source) {
        this.source = source;
        return this;
    }

    public GlideImageLoader placeholder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    public GlideImageLoader error(int resId) {
        options = options.error(resId);
        return this;
    }

    public GlideImageLoader transform(Transformation<Bitmap> transformation) {
        options = options.transform(transformation);
        return this;
    }

    public GlideImageLoader centerCrop() {
        options = options.centerCrop();
        return this;
    }

    public GlideImageLoader circleCrop() {
        options = options.circleCrop();
        return this;
    }

    /** Ends the options; the request starts at into(...). */
    public GlideImageLoader build() {
        return this;
    }

    /**
     * Picks a bitmap or drawable request from the flag, then loads the source with the collected
     * options; this is where the request starts.
     */
    public void into(ImageView view) {
        (bitmap ? manager.asBitmap() : manager.asDrawable()).load(source).apply(options).into(view);
    }

    public void into(Target<Bitmap> target) {
        // Always a bitmap request, whatever asBitmap set, because the target takes a Bitmap.
        RequestBuilder<Bitmap> request = manager.asBitmap().load(source).apply(options);
        request.into(target);
    }
}
