// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer, not served here): only the members this app calls.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stfalcon.imageviewer.listeners.OnImageChangeListener;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images in a full-screen Dialog, one page each in a ViewPager, each loaded through the
 * caller's ImageLoader. Zooming and swipe-to-dismiss options are accepted but have no gesture
 * here; the back key closes the viewer.
 */
public class StfalconImageViewer<T> {
    private final Builder<T> builder;
    private final List<T> images;
    private Dialog dialog;
    private ViewPager pager;
    private PagerAdapter adapter;

    protected StfalconImageViewer(@NonNull Builder<T> builder) {
        this.builder = builder;
        this.images = new ArrayList<>(builder.images);
    }

    /**
     * The animate flag is ignored in this stub and the dialog simply appears, unlike
     * StfalconImageViewer, whose show(true) plays an opening transition.
     */
    public void show(boolean animate) {
        if (dialog == null) dialog = createDialog();
        dialog.show();
    }

    public int currentPosition() {
        return pager != null ? pager.getCurrentItem() : builder.startPosition;
    }

    public int setCurrentPosition(int position) {
        if (pager != null) pager.setCurrentItem(position, false);
        else builder.startPosition = position;
        return currentPosition();
    }

    public void updateImages(List<T> newImages) {
        images.clear();
        images.addAll(newImages);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private Dialog createDialog() {
        Context context = builder.context;
        Dialog d = new Dialog(context, builder.hiddenStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundColor);
        Resources res = context.getResources();
        int[] p = builder.containerPadding;
        root.setPaddingRelative(px(res, p[0]), px(res, p[1]), px(res, p[2]), px(res, p[3]));
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
                builder.imageLoader.loadImage(imageView, images.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        pager.setCurrentItem(builder.startPosition, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (builder.imageChangeListener != null) builder.imageChangeListener.onImageChange(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        View overlay = builder.overlayView;
        if (overlay != null) {
            // An overlay that already sits in another layout is moved onto the viewer.
            ViewParent parent = overlay.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(overlay);
            root.addView(overlay);
        }
        d.setContentView(root, new ViewGroup.LayoutParams(-1, -1));
        return d;
    }

    private static int px(Resources res, int dimenRes) {
        return dimenRes == 0 ? 0 : res.getDimensionPixelSize(dimenRes);
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> imageLoader;
        private int startPosition;
        private int backgroundColor = Color.BLACK;
        private final int[] containerPadding = new int[4];
        private boolean hiddenStatusBar = true;
        private View overlayView;
        private OnImageChangeListener imageChangeListener;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder<T> withBackgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder<T> withContainerPadding(@DimenRes int start, @DimenRes int top, @DimenRes int end, @DimenRes int bottom) {
            containerPadding[0] = start;
            containerPadding[1] = top;
            containerPadding[2] = end;
            containerPadding[3] = bottom;
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean value) {
            this.hiddenStatusBar = value;
            return this;
        }

        public Builder<T> allowZooming(boolean value) {
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean value) {
            return this;
        }

        public Builder<T> withOverlayView(View view) {
            this.overlayView = view;
            return this;
        }

        public Builder<T> withImageChangeListener(OnImageChangeListener listener) {
            this.imageChangeListener = listener;
            return this;
        }

        public StfalconImageViewer<T> build() {
            return new StfalconImageViewer<>(this);
        }

        public StfalconImageViewer<T> show(boolean animate) {
            StfalconImageViewer<T> viewer = build();
            viewer.show(animate);
            return viewer;
        }
    }
}
