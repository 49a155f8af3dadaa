/*
 * Shows a web page inside the screen set up by BaseWebActivity, loading the URL passed in the
 * extras under KEY_LOAD_URL. The page title is copied into the head bar. Both the head button and
 * hardware keys first try to step back through the web history before leaving the screen. Page
 * scripts can call into the app through a bridge object registered as "android".
 */
package com.lanrerix.teacher.assistant.ui.web;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.common.core.helper.ActivityNavigator;
import com.lanrerix.common.utils.TraceLogger;
import com.lanrerix.common.v1.base.BaseWebActivity;
import com.lanrerix.common.v1.base.component.HeadComponent;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.ui.activitys.LoginActivity;

public class WebActivity extends BaseWebActivity {

    public static final String KEY_LOAD_URL = "loadUrl";
    @Override
    protected int getIndicatorColor() {
        return loadColor(R.color.themcolor);
    }

    @Nullable
    @Override
    protected String getUrl() {
        // Falls back to an empty string when the extras have no KEY_LOAD_URL entry, so callers
        // must put the URL under this key.
        return getData.getString(KEY_LOAD_URL, "");
    }


    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return mBodyContainer;
    }

    @Override
    protected int getIndicatorHeight() {
        return 3;
    }


    @Override
    protected void setWebTitle(WebView view,String title) {
        super.setWebTitle( view,title);

        // Runs after the base class has received the full title. Titles longer than 10 characters
        // are cut to the first 10 plus "...", so a 14-character title shows 13 characters. Null or
        // empty titles pass through unchanged.
        if (!TextUtils.isEmpty(title) && title.length() > 10)
            title = title.substring(0, 10).concat("...");
        mHeadViewHelper.setTitle(title);
    }

    @Override
    protected void initView() {
        super.initView();
        // Page scripts reach the JSInterface methods as android.loginFun(),
        // android.userInfoFun(...) and android.musicArray(...).
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android",new JSInterface());
    }

    @Override
    public void onHeadClick(HeadComponent.HeadButton button, View view) {
        // Steps back in the web history when mAgentWeb reports it handled the back step; only
        // otherwise does the base head-button handling run.
        if (mAgentWeb!=null && mAgentWeb.back()){
            return;
        }
        super.onHeadClick(button, view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the web view first, so Back moves through page history before it closes
        // the activity.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    class JSInterface {
        @JavascriptInterface
        public void loginFun() {
           // Both loginFun and userInfoFun open LoginActivity with the same arguments; userInfoFun
           // never reads its userInfo string.
           ActivityNavigator.startActivity(WebActivity.this, LoginActivity.class,null,0, true, false);
        }

        @JavascriptInterface
        public void userInfoFun(String userInfo) {
            ActivityNavigator.startActivity(WebActivity.this, LoginActivity.class,null,0, true, false);

        }

        @JavascriptInterface
        public void musicArray(String musicJson) {
            TraceLogger.INSTANCE.logDebug(musicJson);
            // Only event code 1001 is posted; the music JSON is logged but not forwarded. The
            // screen closes right after posting.
            EventBusUtils.post(Event.create(1001));
            finish();

        }


    }
}
