/*
 * Base for the v1 screens, each built in code as a vertical root holding the HeadComponent title
 * bar above a weighted body, into which getLayoutId is inflated. Subclasses override hooks instead
 * of onCreate, and onDestroy undoes the registrations that onCreate made. A PublishSubject fires
 * on destroy so bindToLifecycle can end request streams, and the exit broadcast from
 * ExitBroadReceiverHelper finishes every live screen.
 */
package com.lanrerix.common.v1.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.lanrerix.common.core.helper.ActivityNavigator;
import com.lanrerix.common.utils.ToastUtil;
import com.lanrerix.common.v1.base.component.ExitBroadReceiverHelper;
import com.lanrerix.common.v1.base.component.HeadComponent;
import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Base of the v1 screens: the title bar above the screen's layout, ButterKnife bindings, the
 * status bar, the start extras in {@link #getData}, the event bus when asked for, and closing on
 * the "login expired" broadcast. Order: layout, bindings, status bar, initView, initListener.
 */
public abstract class BaseActivity extends AppCompatActivity implements HeadComponent.OnHeadClickListener {

    /**
     * Points at this activity, set first in onCreate, for code that needs a Context.
     */
    protected Context mContext;
    /** The extras the screen was started with (empty when none). */
    protected Bundle getData;
    /** A bundle for the extras of the screens this one starts. */
    protected Bundle putData = new Bundle();
    protected HeadComponent mHeadViewHelper;
    /** The body below the title bar, holding the screen's layout. */
    protected FrameLayout mBodyContainer;
    private Unbinder unbinder;
    /**
     * Emits once in onDestroy; streams composed with bindToLifecycle complete on that emission.
     */
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    /**
     * Finishes the screen on any broadcast it receives; the registration limits these to
     * ACTION_EXIT.
     */
    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 0 means no layout: the body stays empty for screens that fill mBodyContainer themselves.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Falls back to an empty Bundle, so subclasses can read getData without null checks.
        getData = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mHeadViewHelper = new HeadComponent(this, needCustomHeadRightLayout(), this);
        root.addView(mHeadViewHelper.getHeadRootView());
        mBodyContainer = new FrameLayout(this);
        // Height 0 with weight 1 makes the body take all the height the title bar leaves.
        root.addView(mBodyContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (getLayoutId() != 0) {
            // Inflated with attach true, so the layout's root becomes a child of the body and
            // keeps its layout params.
            LayoutInflater.from(this).inflate(getLayoutId(), mBodyContainer, true);
        }
        setContentView(root);
        // Binding comes after setContentView, because ButterKnife looks up the views in the
        // content just set.
        unbinder = ButterKnife.bind(this);
        // Subclasses change the status bar by overriding barBuilder; init applies the result.
        barBuilder(ImmersionBar.with(this)).init();
        // Registered before initView, so a screen that is still setting up is also closed by the
        // exit broadcast.
        ExitBroadReceiverHelper.register(this, exitReceiver);
        initView();
        initListener();
        // EventBus registration comes last, after views and listeners exist, so events delivered
        // on the main thread find them ready.
        if (useEventBus()) {
            EventBusUtils.register(this);
        }
    }

    /** The status bar settings; screens add to them. */
    protected ImmersionBar barBuilder(ImmersionBar immersionBar) {
        return immersionBar.statusBarColor(android.R.color.white).statusBarDarkFont(true).fitsSystemWindows(true);
    }

    /** A layout for the right of the title bar, or 0 for a plain text button. */
    protected int needCustomHeadRightLayout() {
        return 0;
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected boolean useEventBus() {
        return false;
    }

    /**
     * EventBus calls this on the main thread for each Event posted while the screen is registered,
     * and non-null events go on to onReceiveEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event<?> event) {
        if (event != null) {
            onReceiveEvent(event);
        }
    }

    protected void onReceiveEvent(Event<?> event) {
    }

    /** The left button goes back; the right one does what the screen says. */
    @Override
    public void onHeadClick(HeadComponent.HeadButton button, View view) {
        // Subclasses that override this to handle RIGHT should call super to keep the back button
        // working.
        if (button == HeadComponent.HeadButton.LEFT) {
            onBackPressed();
        }
    }

    protected void goToPage(Class<?> target, Bundle extras, boolean finishCurrent) {
        goToPage(target, extras, finishCurrent, false);
    }

    protected void goToPage(Class<?> target, Bundle extras, boolean finishCurrent, boolean clearTop) {
        // Request code 0 asks for no result, so the new screen starts with a plain startActivity.
        ActivityNavigator.startActivity(this, target, extras, 0, finishCurrent, clearTop);
    }

    /** Ends a request's stream when the screen is destroyed. */
    protected <T> ObservableTransformer<T, T> bindToLifecycle() {
        // takeUntil completes the stream without an error when destroyed emits. A PublishSubject
        // does not replay, so streams subscribed after destruction are not ended this way.
        return upstream -> upstream.takeUntil(destroyed);
    }

    protected View inflate(int layoutId, ViewGroup parent, boolean attach) {
        return getLayoutInflater().inflate(layoutId, parent, attach);
    }

    protected void onBack() {
        finish();
    }

    protected void showToast(String msg) {
        ToastUtil.INSTANCE.showToast(msg, false);
    }

    protected int loadColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    @Override
    protected void onDestroy() {
        // Emits first, so pending requests stop before views are unbound.
        destroyed.onNext(this);
        if (useEventBus()) {
            // Mirrors the registration in onCreate, which relies on useEventBus returning the same
            // value both times.
            EventBusUtils.unregister(this);
        }
        ExitBroadReceiverHelper.unregister(this, exitReceiver);
        // Unbinding clears ButterKnife's view fields, so they are null after this point.
        unbinder.unbind();
        super.onDestroy();
    }
}
