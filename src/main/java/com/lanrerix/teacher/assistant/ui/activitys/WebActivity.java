/*
 * Shows a web page inside the AgentWeb container supplied by BaseWebActivity, loading the address
 * passed in under LOAD_URL_KEY. Header clicks and key presses are first offered to AgentWeb, which
 * can step back through the page history; they reach the base class only when AgentWeb does not
 * consume them. Page scripts reach the app through a bridge object named android, and both of its
 * calls open LoginActivity. Page titles are shortened before they reach the header.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrerix.common.core.helper.ActivityNavigator;
import com.lanrerix.common.v1.base.BaseWebActivity;
import com.lanrerix.common.v1.base.component.HeadComponent;
import com.lanrerix.teacher.assistant.R;

public class WebActivity extends BaseWebActivity {
    public static final String LOAD_URL_KEY = "loadUrl";
    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return mBodyContainer;
    }

    @Override
    protected int getIndicatorColor() {
        return loadColor(R.color.themcolor);
    }

    @Override
    public void onHeadClick(HeadComponent.HeadButton headButton, View view) {
        if (mAgentWeb != null&&mAgentWeb.back()) {
            return;
        }
        super.onHeadClick(headButton, view);
    }

    @Override
    protected void initView() {
        // The base setup runs first, and the bridge is registered after it so that page scripts
        // can call it as the global object android.
        super.initView();
        //与h5项目进行交互 入口
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new JsBridge());
    }

    // 接收 h5 页面的方法、js调用android的方法
    class JsBridge {

        @JavascriptInterface
        public void loginFun() {
            // 子线程
            ActivityNavigator.startActivity(WebActivity.this, LoginActivity.class, null, 0, true, false);
        }
        @JavascriptInterface
        public void userInfoFun(String userInfo) {
            ActivityNavigator.startActivity(WebActivity.this, LoginActivity.class, null, 0, true, false);
        }
    }

    @Nullable
    @Override
    protected String getUrl() {
        // Reads the address from the extras under LOAD_URL_KEY, with a default when the key is
        // absent.
        return getData.getString(LOAD_URL_KEY, "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setWebTitle(WebView view, String title) {
        super.setWebTitle(view, title);
        String realTitle;
        // A title longer than 10 characters keeps its first 10 and gains an ellipsis, so a
        // 14-character title shows as 13 characters; a null or empty title passes through
        // unchanged.
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 10) {
                realTitle = title.substring(0, 10).concat("...");
            } else {
                realTitle = title;
            }
        } else {
            realTitle = title;
        }
        mHeadViewHelper.setTitle(realTitle);
    }

    protected int getWebMode() {
        return 3;
    }
}
