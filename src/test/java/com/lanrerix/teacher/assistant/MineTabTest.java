/*
 * Tests the mine tab's entries. mine builds the main screen and switches to the tab; click taps a
 * view and returns the intent it started, or null when nothing started. Each test logs in first,
 * as a teacher or as a visitor, so the tab shows that user's data and rules. The tests cover the
 * web pages opened with the teacher's ids, a page that needs a particular app installed, a
 * visitor's closed entries, the service call, the profile screen, a password change, and the
 * register prompt on another screen.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrerix.teacher.assistant.cache.SessionStore;
import com.lanrerix.teacher.assistant.ui.activitys.MainActivity;
import com.lanrerix.teacher.assistant.ui.activitys.MyDataActivity;
import com.lanrerix.teacher.assistant.ui.activitys.SetPasswordActivity;
import com.lanrerix.teacher.assistant.ui.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MineTabTest extends AppTestSupport {
    /**
     * The account used by the password test, whose new password then replaces the old one on the
     * server.
     */
    private static final String OTHER_PHONE = "13800000003";

    /**
     * Shared with MainActivityTest; it does not log in, so every caller logs in before calling it.
     */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        return main;
    }

    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity returns null when the tap started nothing, which the null checks
        // below rely on.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void walletAboutAndAvatarOpenTheirPagesWithTheTeachersIds() throws Exception {
        loggedIn(PHONE, PASSWORD);
        MainActivity main = mine();
        // The wallet page carries userId=101 and userType=0 for this teacher.
        assertTrue(click(main, R.id.ll_wallet).getStringExtra("loadUrl").startsWith("https://www.music-school.example/teacherRegister/withdrawal/myWalletApp.html?userId=101&userType=0"));
        assertTrue(click(main, R.id.ll_about).getStringExtra("loadUrl").startsWith("https://www.music-school.example/teacherRegister/aboutUs.html"));
        Intent avatar = click(main, R.id.iv_head);
        assertEquals(WebActivity.class.getName(), avatar.getComponent().getClassName());
        // The avatar page's loadUrl ends with the current session token.
        assertTrue(avatar.getStringExtra("loadUrl").endsWith("&token=" + SessionStore.getToken()));
        assertEquals(SetPasswordActivity.class.getName(), click(main, R.id.ll_set_password).getComponent().getClassName());
        assertEquals(MyDataActivity.class.getName(), click(main, R.id.ll_my).getComponent().getClassName());
    }

    @Test
    public void theHomePageNeedsWeChat() throws Exception {
        loggedIn(PHONE, PASSWORD);
        MainActivity main = mine();
        // Without the app package installed, the tap starts nothing and only shows a toast. Once
        // installPackage adds a package of that name, the same tap opens the home page with
        // majorTeacherId=101.
        assertNull(click(main, R.id.ll_home_page));
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        assertTrue(click(main, R.id.ll_home_page).getStringExtra("loadUrl").startsWith("https://www.music-school.example/presentation/mainTeacherPresentation/home.html?majorTeacherId=101"));
    }

    @Test
    public void aVisitorsWalletAndDataStayClosed() throws Exception {
        loggedIn(VISITOR_PHONE, VISITOR_PASSWORD);
        MainActivity main = mine();
        // For a visitor, taps on wallet and profile start nothing.
        assertNull(click(main, R.id.ll_wallet));
        assertNull(click(main, R.id.ll_my));
    }

    @Test
    public void callUsDialsTheServiceNumberOnceAllowed() throws Exception {
        loggedIn(PHONE, PASSWORD);
        // The call permission is granted before the tap, and the tap then starts an ACTION_CALL
        // intent to the service number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = mine();
        Intent call = click(main, R.id.ll_tel_me);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-0000-000", call.getDataString());
    }

    @Test
    public void myDataShowsTheStoredTeacher() throws Exception {
        loggedIn(PHONE, PASSWORD);
        // The profile screen reads the teacher stored at login, so it is started directly without
        // going through the tab.
        MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        assertEquals("林晓", ((TextView) data.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(PHONE, ((TextView) data.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("女", ((TextView) data.findViewById(R.id.tv_gender)).getText().toString());
        assertEquals("二级助教", ((TextView) data.findViewById(R.id.tv_level)).getText().toString());
    }

    private static void type(SetPasswordActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void settingAPasswordChecksTheEntriesAndTheNextLoginUsesIt() throws Exception {
        loggedIn(OTHER_PHONE, "multi1234");
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // Sends a code to the logged-in phone, then waits until the server holds it and the send
        // button is disabled for the countdown.
        screen.findViewById(R.id.tv_sendSms).performClick();
        waitUntil(() -> server.lastSmsCode(OTHER_PHONE) != null);
        waitUntil(() -> !screen.findViewById(R.id.tv_sendSms).isEnabled());
        type(screen, R.id.et_smsCode, server.lastSmsCode(OTHER_PHONE));
        type(screen, R.id.et_password, "new123");
        // The checks come in this order: unequal entries give the mismatch toast, equal
        // five-character entries give the minimum-length toast, and equal six-character entries
        // save and finish the screen.
        type(screen, R.id.et_password_again, "new124");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_password, "new12");
        type(screen, R.id.et_password_again, "new12");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_password, "new123");
        type(screen, R.id.et_password_again, "new123");
        screen.findViewById(R.id.btn_save).performClick();
        waitUntil(screen::isFinishing);
        // Afterwards the server accepts the new password with code 200 and no longer accepts the
        // old one.
        assertTrue(passwordLogin(OTHER_PHONE, "new123", "x").contains("\"code\":200"));
        assertTrue(!passwordLogin(OTHER_PHONE, "multi1234", "x").contains("\"code\":200"));
    }

    @Test
    public void theKotlinScreensAskAVisitorToRegisterToo() throws Exception {
        loggedIn(VISITOR_PHONE, VISITOR_PASSWORD);
        // Creating the student screen as a visitor shows the register dialog at once; its confirm
        // button opens the registration page and the close icon hides it.
        com.lanrerix.teacher.assistant.ui.activitys.MyStudentActivity students =
                Robolectric.buildActivity(com.lanrerix.teacher.assistant.ui.activitys.MyStudentActivity.class).setup().get();
        android.app.Dialog auth = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        auth.findViewById(R.id.btn_confirm).performClick();
        assertTrue(shadowOf(students).getNextStartedActivity().getStringExtra("loadUrl").contains("teacherRegister.html"));
        auth.findViewById(R.id.iv_close).performClick();
        assertTrue(!auth.isShowing());
    }
}
