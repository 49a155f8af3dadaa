/*
 * Builds the v1 title bar from layout_head and routes clicks on the left and right areas to one
 * listener, tagged LEFT or RIGHT. The right area holds either the screen's own layout or a centred
 * TextView made here. setRightText and setRightIcon find the first matching view in it with a
 * depth-first search.
 */
package com.lanrerix.common.v1.base.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerix.common.R;

/**
 * The title bar of the v1 screens: a back button on the left, the title in the middle and an
 * optional right button (a text, an icon, or the screen's own right layout).
 */
public class HeadComponent {

    public enum HeadButton {
        LEFT, RIGHT
    }

    public interface OnHeadClickListener {
        void onHeadClick(HeadButton button, View view);
    }

    private final View rootView;
    private final TextView leftView;
    private final TextView titleView;
    private final FrameLayout rightView;

    public HeadComponent(Activity activity, int rightLayoutId, OnHeadClickListener listener) {
        // Inflated with a null parent because BaseActivity adds the root to its own layout. As a
        // result, layout attributes on the XML root are not applied.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_head, null);
        leftView = rootView.findViewById(R.id.leftMainView);
        titleView = rootView.findViewById(R.id.middleMainView);
        rightView = rootView.findViewById(R.id.rightMainView);
        if (rightLayoutId != 0) {
            LayoutInflater.from(activity).inflate(rightLayoutId, rightView, true);
        } else {
            // The default right button is a TextView centred in the full bar height, empty until
            // setRightText or setRightIcon fills it.
            TextView text = new TextView(activity);
            text.setGravity(android.view.Gravity.CENTER);
            rightView.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        leftView.setOnClickListener(v -> listener.onHeadClick(HeadButton.LEFT, v));
        // Clicks on the right container report RIGHT with the container as the view. Children that
        // handle clicks themselves take the click instead.
        rightView.setOnClickListener(v -> listener.onHeadClick(HeadButton.RIGHT, v));
    }

    public View getHeadRootView() {
        return rootView;
    }

    public View getHeadView() {
        return rootView.findViewById(R.id.headView);
    }

    public View getStatusBarView() {
        return rootView.findViewById(R.id.headStatusBarView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftVisible(boolean visible) {
        // INVISIBLE, unlike the right side's GONE, keeps the left button's space in the layout.
        leftView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLeftIcon(int drawableRes) {
        // Clears the text so only the drawable shows, placed at the left of the TextView.
        leftView.setText(null);
        leftView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightText(CharSequence text) {
        TextView view = find(rightView, TextView.class);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setRightIcon(int drawableRes) {
        // An ImageView in a custom right layout takes the icon. Otherwise the default TextView
        // shows it as a left drawable with its text cleared.
        ImageView image = find(rightView, ImageView.class);
        if (image != null) {
            image.setImageResource(drawableRes);
        } else {
            TextView text = find(rightView, TextView.class);
            text.setText(null);
            text.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        }
    }

    /**
     * Checks the view itself, then its children in order, depth first. For example, a FrameLayout
     * holding a LinearLayout with two TextViews yields the first TextView. Returns null when
     * nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
