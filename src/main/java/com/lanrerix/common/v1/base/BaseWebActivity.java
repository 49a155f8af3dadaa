/*
 * Adapts BaseActivity for web content. initView builds an AgentWeb in the body container, whose
 * chrome client feeds each page title into the title bar. The activity's pause, resume and destroy
 * are forwarded to the web view's lifecycle.
 */
package com.lanrerix.common.v1.base;

import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;

/**
 * The in-app web page: the title bar shows the page's title, the page fills the body
 * ({@link #mBodyContainer}) and loads {@link #getUrl()}.
 */
public abstract class BaseWebActivity extends BaseActivity {

    protected AgentWeb mAgentWeb;

    @Nullable
    protected abstract String getUrl();

    @NonNull
    protected ViewGroup getAgentWebParent() {
        // Defaults to the body container, which stays empty while getLayoutId returns
        // BaseActivity's 0.
        return mBodyContainer;
    }

    /**
     * Colour and height of AgentWeb's default progress indicator; subclasses may override either
     * one.
     */
    protected int getIndicatorColor() {
        return loadColor(android.R.color.holo_blue_light);
    }

    protected int getIndicatorHeight() {
        return 2;
    }

    protected void setWebTitle(WebView view, String title) {
        mHeadViewHelper.setTitle(title);
    }

    @Override
    protected void initView() {
        // Fills the parent with MATCH_PARENT (-1) both ways and adds the default indicator. It
        // also sets a chrome client whose onReceivedTitle passes each title to setWebTitle, then
        // loads getUrl().
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        setWebTitle(view, title);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    @Override
    protected void onPause() {
        // Forwarded before super, so the web view pauses along with the screen.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before BaseActivity's own teardown runs.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
