/*
 * Base for the v1 tabs. onCreateView inflates the tab's layout and binds its views, onViewCreated
 * runs the setup hooks, and onDestroyView signals a PublishSubject so bindToLifecycle streams end
 * with the view. mContext and mActivity are set in onAttach.
 */
package com.lanrerix.common.v1.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.lanrerix.common.utils.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Base of the v1 tabs: inflates the layout, binds ButterKnife, then initView, initListener and
 * initNetWorkReceiver (which loads the data). A tab with its own layout (isCustomLayout) sets the
 * status bar through barBuilder.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    private Unbinder unbinder;
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    /**
     * The layout that onCreateView inflates. It is not attached to the container, because the
     * fragment manager adds the view itself.
     */
    protected abstract int getFragmentLayoutId();

    /**
     * True makes onViewCreated apply barBuilder's status-bar settings for this tab.
     */
    protected boolean isCustomLayout() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity exists by the time onAttach runs, so requireActivity does not throw
        // here.
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        // Bound to the inflated view, because getView is not set until onCreateView returns.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isCustomLayout()) {
            barBuilder(ImmersionBar.with(this)).init();
        }
        initView();
        initListener();
        // Runs last, after views and listeners exist, so loaded data has somewhere to go.
        initNetWorkReceiver();
    }

    protected ImmersionBar barBuilder(ImmersionBar immersionBar) {
        return immersionBar.statusBarDarkFont(true);
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initNetWorkReceiver() {
    }

    /** Ends a request's stream when the tab's view is destroyed. */
    protected <T> ObservableTransformer<T, T> bindToLifecycle() {
        // Fires when the view is destroyed, not the fragment, so requests end when the tab loses
        // its view even if the fragment lives on.
        return upstream -> upstream.takeUntil(destroyed);
    }

    protected void showToast(String msg) {
        ToastUtil.INSTANCE.showToast(msg, false);
    }

    @Override
    public void onDestroyView() {
        // Emits before unbinding, so streams stop before the view fields are cleared.
        destroyed.onNext(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
