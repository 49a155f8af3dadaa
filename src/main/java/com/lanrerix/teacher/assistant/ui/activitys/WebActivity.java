package com.lanrerix.teacher.assistant.ui.activitys;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrerix.common.utils.activity.ActivityUtils;
import com.lanrerix.common.v1.base.BaseWebActivity;
import com.lanrerix.teacher.assistant.R;

public class WebActivity extends BaseWebActivity {
    public static final String LOAD_URL_KEY = "loadUrl";
    @NonNull
    @Override
    protected ViewGroup getContainerView() {
        return webContainer;
    }

    @Override
    protected int getThemeColor() {
        return getResColor(R.color.themcolor);
    }

    @Override
    public void onItemClick(com.lanrerix.common.v1.base.component.TitleBar.Item item, View view) {
        // When agentWeb.back() reports that it handled the click, the default title-bar handling
        // is skipped.
        if (agentWeb != null&&agentWeb.back()) {
            return;
        }
        super.onItemClick(item, view);
    }

    @Override
    protected void initView() {
        super.initView();
        //与h5项目进行交互 入口
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new JsBridge());
    }

    // 接收 h5 页面的方法、js调用android的方法
    class JsBridge {

        @JavascriptInterface
        public void loginFun() {
            // 子线程
            ActivityUtils.startActivity(WebActivity.this, LoginActivity.class, null, 0, true, false);
        }
        @JavascriptInterface
        public void userInfoFun(String userInfo) {
            ActivityUtils.startActivity(WebActivity.this, LoginActivity.class, null, 0, true, false);
        }
    }

    @Nullable
    @Override
    protected String getUrl() {
        // Falls back to an empty string when the launch extras have no "loadUrl" entry.
        return extras.getString(LOAD_URL_KEY, "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // agentWeb gets the key event first, and the activity's default handling runs only if
        // agentWeb does not consume it.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        String realTitle;
        // Titles longer than 10 characters are cut to their first 10 plus "...", so a 15-character
        // title shows as 13 characters. Null or empty titles are passed on unchanged.
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 10) {
                realTitle = title.substring(0, 10).concat("...");
            } else {
                realTitle = title;
            }
        } else {
            realTitle = title;
        }
        titleBar.setTitleText(realTitle);
    }

    @Override
    protected int getWebMode() {
        return 3;
    }
}
