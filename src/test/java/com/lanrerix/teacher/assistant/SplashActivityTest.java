/*
 * Tests the splash screen's start paths. On first run it shows a dialog that cannot be cancelled,
 * with two coloured, clickable links in the agreement. Cancel closes the app, while OK stores the
 * agreement and shows a four-page guide whose skip jumps to the last page and whose last image
 * opens login. With both first-run flags cleared, the screen routes by the stored token and its
 * refresh time: login, a silent login to the home screen, or a token refresh before that login.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanrerix.common.BaseApp;
import com.lanrerix.teacher.assistant.cache.SessionStore;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.ui.activitys.LoginActivity;
import com.lanrerix.teacher.assistant.ui.activitys.MainActivity;
import com.lanrerix.teacher.assistant.ui.activitys.SplashActivity;
import com.lanrerix.teacher.assistant.ui.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestSupport {

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstLaunchAsksForTheAgreementAndItsLinksOpenTheWebPage() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed by cancelling, so the user has to choose one of its
        // buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        TextView msg = dialog.findViewById(R.id.tv_msg);
        Spanned text = (Spanned) msg.getText();
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, colours.length);
        assertEquals(ContextCompat.getColor(splash, R.color.colorLink), colours[0].getForegroundColor());
        // The first coloured span starts at the opening 《, so the brackets are part of the link's
        // styled text.
        assertEquals('《', text.charAt(text.getSpanStart(colours[0])));
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // The second clickable span is the one that opens the page ending in privacy.html.
        links[1].onClick(msg);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("loadUrl").endsWith("privacy.html"));
    }

    @Test
    public void cancelClosesTheApp() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void okRemembersTheAgreementAndTheGuideSkipsToItsLastPageThatOpensLogin() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The agreement is kept under "firstRun" in BaseApp.spUtils. Reading it with a default of
        // true shows the flag was actually written as false.
        assertFalse(BaseApp.spUtils.getBoolean("firstRun", true));
        ViewPager2 banner = splash.findViewById(R.id.vp_banner);
        idle(2000);
        assertEquals(4, banner.getAdapter().getItemCount());
        View skip = splash.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        idle(500);
        // Skip jumps to index 3, the last of the 4 pages, hides itself there, and clears
        // SessionStore's first-run flag.
        assertEquals(3, banner.getCurrentItem());
        assertEquals(View.GONE, skip.getVisibility());
        assertFalse(SessionStore.isFirstRun());
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, which is how the
        // last page's view is reached.
        RecyclerView pages = (RecyclerView) banner.getChildAt(0);
        RecyclerView.ViewHolder last = pages.findViewHolderForAdapterPosition(3);
        last.itemView.findViewById(R.id.iv_banner).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clears both flags the first-run path sets, the agreement one in spUtils and the guide one in
     * SessionStore, so launch goes straight to routing by token.
     */
    private static void agreedAndGuided() {
        BaseApp.spUtils.put("firstRun", false);
        SessionStore.setFirstRun(false);
    }

    @Test
    public void withoutATokenLoginOpensAfterTwoSeconds() {
        agreedAndGuided();
        SplashActivity splash = launch();
        // Nothing has started at 1900 ms, but login has by 2100 ms, so the delay falls between the
        // two.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFreshTokenLogsInSilentlyToTheHome() throws Exception {
        loggedIn(PHONE, PASSWORD);
        // The cached user info is cleared but the token is kept, so the name can only come from
        // the silent login. The token is unchanged because it was just issued.
        UserSession.clearUserInfo();
        String token = SessionStore.getToken();
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertEquals("林晓", UserSession.getAssistantTeacherName());
        assertEquals(token, SessionStore.getToken());
    }

    @Test
    public void aTokenRefreshedSevenDaysAgoIsRefreshedBeforeTheSilentLogin() throws Exception {
        loggedIn(PHONE, PASSWORD);
        String token = SessionStore.getToken();
        // The refresh time is set 7 days and one minute back (604,800,000 + 60,000 ms), written in
        // the same text format, so launch must replace the token before logging in.
        SessionStore.setTokenRefreshTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                .format(new java.util.Date(System.currentTimeMillis() - 7L * 86_400_000 - 60_000)));
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertNotEquals(token, SessionStore.getToken());
    }

    @Test
    public void anUnknownTokenGoesToLogin() {
        agreedAndGuided();
        SessionStore.setToken("no-such-token");
        // The refresh time is now, so no refresh is due, and the unknown token alone leads to
        // login.
        SessionStore.setTokenRefreshTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()));
        SplashActivity splash = launch();
        Intent next = waitForStarted(splash);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTokenWithoutARefreshTimeStillLogsInToTheHome() throws Exception {
        loggedIn(PHONE, PASSWORD);
        // Even with an empty refresh time, a valid token still reaches the home screen.
        SessionStore.setTokenRefreshTime("");
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }
}
