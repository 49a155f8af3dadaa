/*
 * A RelativeLayout that inflates one of two loading layouts, picked by type. It holds that
 * layout's text view and its image view, whose drawable must be an AnimationDrawable. The
 * animation runs only while this view is VISIBLE: init starts or stops it to match the current
 * visibility, and the setVisibility override does the same on every later change, including
 * through show and hide. setDrawable re-reads the drawable so later visibility changes control the
 * new animation.
 */
package com.lanrerix.common.v1.widget.loadView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrerix.common.R;

/**
 * 加载View
 */

public class LoadingView extends RelativeLayout implements LoadView{
    private TextView messageView;
    private ImageView iconView;
    private AnimationDrawable animation;

    public LoadingView(Context context, int type) {
        super(context);
        init(context, null, type);
    }

    public LoadingView(Context context, int message, int type) {
        super(context);
        // Starting from "" means a missing resource makes setMessage hide the text view instead of
        // showing stale text.
        String msg = "";
        try {
            msg = getContext().getResources().getString(message);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        init(context, msg, type);
    }

    public LoadingView(Context context, String message, int type) {
        super(context);
        init(context, message, type);
    }

    /**
     * Views inflated from XML always use layout type 1 and this fixed message.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, "玩命加载中...", 1);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, "玩命加载中...", 1);
    }

    /**
     * 初始化LoadingView
     * @param context
     * @param message 加载提示信息
     * @param type 加载类型
     */
    private void init(Context context, String message, int type) {
        try {
            // Any type other than 0 or 1 leaves layoutId at 0. The inflate then fails and is
            // caught below, so the view fields stay null: setMessage and setDrawable do nothing,
            // and setVisibility's catch absorbs the null animation.
            int layoutId = 0;
            switch(type) {
                case 0:
                    layoutId = R.layout.loading_view_type0;
                    break;
                case 1:
                    layoutId = R.layout.loading_view_type1;
                    break;
            }

            View root = LayoutInflater.from(context).inflate(layoutId, this, true);
            messageView = root.findViewById(R.id.tv_loading);
            iconView = root.findViewById(R.id.iv_loading);
            // If the layout's image is not an AnimationDrawable, this cast throws and the outer
            // catch skips setMessage, though both view fields are already set.
            animation = (AnimationDrawable) iconView.getDrawable();
            // A new view is normally VISIBLE, so the animation starts as soon as it is built.
            if(getVisibility() == View.VISIBLE) {
                animation.start();
            } else {
                animation.stop();
            }

            setMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDrawable(int drawable) {
        if(iconView != null) {
            iconView.setImageResource(drawable);
            // The new drawable is read again so that setVisibility starts and stops this animation
            // instead of the old one.
            animation = (AnimationDrawable) iconView.getDrawable();
        }
    }

    public void setMessage(int message) {
        String msg = null;
        try {
            // A missing resource leaves msg null, which setMessage(String) treats as empty and
            // hides the text.
            msg = getContext().getResources().getString(message);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        setMessage(msg);
    }

    public void setMessage(String message) {
        if(messageView != null) {
            // GONE rather than INVISIBLE, so an empty message takes no space and the icon can stay
            // centred.
            if(TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The visibility is applied first. The try block covers the case where animation is still
        // null because init failed before assigning it.
        super.setVisibility(visibility);

        try {
            if (visibility == View.VISIBLE) {
                animation.start();
            } else {
                animation.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        // hide uses GONE, while LoadingDialog.dismiss uses INVISIBLE; either one stops the
        // animation.
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }
}
