/*
 * Checks the two web screens under Robolectric's ShadowWebView: which URL each loads, how the page
 * title is cut, how back is handled, and what the page's script interface named android does. That
 * interface is called by reflection, the way page script would call it. EventBus delivery is
 * observed by registering the test object itself as a subscriber around the call.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.teacher.assistant.ui.activitys.LoginActivity;
import com.lanrerix.teacher.assistant.ui.web.WebActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTestSupport {
    /**
     * Codes of the events posted while this test object is registered, filled by onEvent.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * Runs on the posting thread, EventBus's default, so a code is in the list as soon as the post
     * returns.
     */
    @Subscribe
    public void onEvent(Event<?> event) {
        events.add(event.getCode());
    }

    private static WebActivity open(String url) {
        Intent intent = new Intent().putExtra(WebActivity.KEY_LOAD_URL, url);
        // The class name is set on the intent by hand because the intent is built without a
        // context.
        return Robolectric.buildActivity(WebActivity.class, intent.setClassName("com.lanrerix.teacher.assistant", WebActivity.class.getName())).setup().get();
    }

    private static WebView webView(android.app.Activity web) {
        return find(web.getWindow().getDecorView(), WebView.class);
    }

    /** Calls the page's android.loginFun(), as the page's script does. */
    private static void callLoginFun(WebView view) throws Exception {
        // getMethod finds only public methods; setAccessible is still needed when the interface's
        // class is not itself public, or invoke throws IllegalAccessException.
        Object android = shadowOf(view).getJavascriptInterface("android");
        Method loginFun = android.getClass().getMethod("loginFun");
        loginFun.setAccessible(true);
        loginFun.invoke(android);
    }

    @Test
    public void loadsTheGivenPageAndShowsItsTitleCutToTenCharacters() {
        WebActivity web = open("http://www.portal.example/teacherRegister/privacy.html");
        WebView view = webView(web);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("http://www.portal.example/teacherRegister/privacy.html", shadow.getLastLoadedUrl());
        // A 14-character title keeps its first 10 characters and gains "...".
        shadow.getWebChromeClient().onReceivedTitle(view, "一二三四五六七八九十十一十二");
        assertEquals("一二三四五六七八九十...", ((TextView) web.findViewById(R.id.middleMainView)).getText().toString());
    }

    @Test
    public void backStepsThroughThePageHistoryFirst() {
        WebActivity web = open("http://www.portal.example/a.html");
        ShadowWebView shadow = shadowOf(webView(web));
        // With page history, back steps back in the page once and leaves the screen open; without
        // it, the title bar's left button closes the screen.
        shadow.setCanGoBack(true);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(!web.isFinishing());
        shadow.setCanGoBack(false);
        web.findViewById(R.id.leftMainView).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePagesAndroidObjectOpensLoginAndPostsTheMusicChoice() throws Exception {
        WebActivity web = open("http://www.portal.example/musicBooks.html");
        callLoginFun(webView(web));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        Object android = shadowOf(webView(web)).getJavascriptInterface("android");
        // Registered only around the call and removed in finally, so the test object never stays
        // subscribed.
        EventBusUtils.register(this);
        try {
            Method music = android.getClass().getMethod("musicArray", String.class);
            music.setAccessible(true);
            music.invoke(android, "[1]");
        } finally {
            EventBusUtils.unregister(this);
        }
        // musicArray posts an event with code 1001 and then closes the screen.
        assertEquals(1001, (int) events.get(0));
        assertTrue(web.isFinishing());
    }

    @Test
    public void theOtherWebPageOpensItsPageAndItsLoginFunOpensLogin() throws Exception {
        // A second WebActivity class, in the activitys package, takes its URL under LOAD_URL_KEY;
        // any server URL serves as the page.
        String page = server.baseUrl() + "/media/avatar/assistant-101.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.lanrerix.teacher.assistant.ui.activitys.WebActivity.class)
                .putExtra(com.lanrerix.teacher.assistant.ui.activitys.WebActivity.LOAD_URL_KEY, page);
        com.lanrerix.teacher.assistant.ui.activitys.WebActivity web =
                Robolectric.buildActivity(com.lanrerix.teacher.assistant.ui.activitys.WebActivity.class, intent).setup().get();
        assertEquals(page, shadowOf(webView(web)).getLastLoadedUrl());
        callLoginFun(webView(web));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
