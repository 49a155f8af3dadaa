// Stand-in for AgentWeb (com.just.agentweb, not served here): only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView (JavaScript and DOM storage on) in a FrameLayout added to the given parent, with a
 * thin progress bar at its top. Built by with(activity)...createAgentWeb().ready().go(url).
 */
public final class AgentWeb {
    private final FrameLayout layout;
    private final WebView webView;
    private final View indicator;

    private AgentWeb(CommonBuilder b) {
        Activity activity = b.activity;
        layout = new FrameLayout(activity);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        layout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        indicator = new View(activity);
        indicator.setBackgroundColor(b.indicatorColor);
        indicator.setPivotX(0f);
        indicator.setVisibility(View.GONE);
        int height = Math.max(1, (int) (b.indicatorHeightDp * activity.getResources().getDisplayMetrics().density));
        layout.addView(indicator, new FrameLayout.LayoutParams(-1, height));
        // A plain WebViewClient, so every link loads inside this WebView, without AgentWeb's own
        // handling of schemes such as tel: or intents.
        webView.setWebViewClient(new WebViewClient());
        // In this stub only progress and title reach the caller's client, while AgentWeb passes
        // the caller's other callbacks, such as JavaScript alerts, on as well.
        webView.setWebChromeClient(new ChromeClient(b.webChromeClient != null ? b.webChromeClient : new WebChromeClient()));
        if (b.layoutParams != null) b.parent.addView(layout, b.layoutParams);
        else b.parent.addView(layout);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Handles the back key by going back in history; other keys are not handled. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                webView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                webView.stopLoading();
                if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
                webView.destroy();
            }
        };
    }

    private void setProgress(int progress) {
        indicator.setScaleX(progress / 100f);
        indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            CommonBuilder b = new CommonBuilder(activity);
            b.parent = parent;
            b.layoutParams = lp;
            return new IndicatorBuilder(b);
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        /** A progress bar of the given colour and height (dp). */
        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            builder.indicatorColor = color;
            builder.indicatorHeightDp = heightDp;
            return builder;
        }
    }

    public static final class CommonBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor;
        private int indicatorHeightDp;
        private WebChromeClient webChromeClient;

        CommonBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        /** Loads url (nothing for null or empty) and returns the AgentWeb. */
        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }

    /** Drives the indicator and hands the page callbacks on to the caller's client. */
    private final class ChromeClient extends WebChromeClient {
        private final WebChromeClient delegate;

        ChromeClient(WebChromeClient delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgress(newProgress);
            delegate.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            delegate.onReceivedTitle(view, title);
        }
    }
}
