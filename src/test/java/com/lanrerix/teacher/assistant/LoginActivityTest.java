/*
 * Drives the login screen through its code and password flows. It checks when the login button is
 * enabled, which toasts and dialogs appear, and what the session keeps after a successful login.
 * open() builds the activity and stores it in the login field, which view() and tick() read, so
 * every test calls open() first. Two tests cover the phone field's formatting and focus. The last
 * calls UserSession.saveUserInfo directly to check which account in a list becomes the stored
 * user.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lanrerix.common.BaseApp;
import com.lanrerix.common.v1.widget.ClearSpaceEditText;
import com.lanrerix.teacher.assistant.cache.SessionStore;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.model.entity.LoginEntity;
import com.lanrerix.teacher.assistant.ui.activitys.LoginActivity;
import com.lanrerix.teacher.assistant.ui.activitys.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestSupport {

    /**
     * Set by open(); view and tick read it, so calling them before open throws
     * NullPointerException.
     */
    private LoginActivity login;

    private LoginActivity open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    /**
     * The generic return type lets callers assign the found view to its own type without a cast.
     */
    private <T extends android.view.View> T view(int id) {
        return login.findViewById(id);
    }

    /**
     * Sets the agreement box, which the login button checks before it logs in.
     */
    private void tick(boolean agreed) {
        ((CheckBox) view(R.id.cb_box)).setChecked(agreed);
    }

    @Test
    public void loginByCodeSendsTheCodeCountsDownAndLogsInToTheHome() {
        open();
        ((EditText) view(R.id.et_phone)).setText(PHONE);
        view(R.id.tv_sendSms).performClick();
        // Waits until the server holds a code for the phone, then until the send button's label
        // ends in s, which marks the countdown; the button stays disabled during it.
        waitUntil(() -> server.lastSmsCode(PHONE) != null);
        waitUntil(() -> ((TextView) view(R.id.tv_sendSms)).getText().toString().endsWith("s"));
        assertFalse(view(R.id.tv_sendSms).isEnabled());
        ((EditText) view(R.id.et_smsCode)).setText(server.lastSmsCode(PHONE));
        assertTrue(view(R.id.btn_login).isEnabled());
        // Unticked, a tap on login only shows the agreement toast and starts nothing; ticked, the
        // same tap opens the home.
        tick(false);
        view(R.id.btn_login).performClick();
        assertEquals("请先勾选同意后再登录", ShadowToast.getTextOfLatestToast());
        tick(true);
        view(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        // After login, the session stores the phone, user id 101, a token and a token refresh
        // time.
        assertEquals(PHONE, BaseApp.spUtils.getString("user_name"));
        assertEquals("101", UserSession.getUserId());
        assertFalse(SessionStore.getToken().isEmpty());
        assertFalse(SessionStore.getTokenRefreshTime().isEmpty());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        open();
        ((EditText) view(R.id.et_phone)).setText(PHONE);
        view(R.id.tv_sendSms).performClick();
        waitUntil(() -> server.lastSmsCode(PHONE) != null);
        // Picks a code that always differs from the issued one: 000000, or 111111 when 000000 was
        // issued.
        String wrong = server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) view(R.id.et_smsCode)).setText(wrong);
        tick(true);
        view(R.id.btn_login).performClick();
        // The toast text comes from the server's reply, so the test waits for it and checks only
        // for the wording about the code.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("验证码"));
        // No activity was started, so the login was refused.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theLoginButtonFollowsThePhoneAndCodeRules() {
        open();
        EditText phone = view(R.id.et_phone);
        EditText code = view(R.id.et_smsCode);
        // This eleven-digit number keeps the button disabled even with a six-digit code. The test
        // phone enables it, and cutting the code to five digits disables it again.
        phone.setText("12345678901");
        code.setText("123456");
        assertFalse(view(R.id.btn_login).isEnabled());
        phone.setText(PHONE);
        assertTrue(view(R.id.btn_login).isEnabled());
        code.setText("12345");
        assertFalse(view(R.id.btn_login).isEnabled());
    }

    @Test
    public void thePhoneFieldStillCountsAfterItIsDetachedAndAttachedAgain() {
        open();
        EditText phone = view(R.id.et_phone);
        // Removing the field and adding it back at its old index detaches and reattaches it; the
        // enabled button afterwards shows its text is still tracked.
        ViewGroup parent = (ViewGroup) phone.getParent();
        int at = parent.indexOfChild(phone);
        parent.removeView(phone);
        parent.addView(phone, at);
        phone.setText(PHONE);
        ((EditText) view(R.id.et_smsCode)).setText("123456");
        assertTrue(view(R.id.btn_login).isEnabled());
    }

    @Test
    public void typingOverLeadingCharactersOfAFormattedPhoneLeavesTheCaretAfterTheCharacter() {
        open();
        ClearSpaceEditText phone = view(R.id.et_phone);
        // With these settings, 1381234 is shown as 138 1234.
        phone.setEnabledReplace(true, 4, " ");
        phone.setText("1381234");
        assertEquals("138 1234", phone.getText().toString());
        // Replacing 138 with 9 gives 9 1234; the spaces are stripped and put back into 91234,
        // giving 912 34. The caret ends at 1, right after the typed 9.
        phone.getText().replace(0, 3, "9");
        assertEquals("912 34", phone.getText().toString());
        assertEquals(1, phone.getSelectionStart());
    }

    @Test
    public void aPhoneFieldMadeEditableTakesFocusOnATap() {
        open();
        ClearSpaceEditText phone = view(R.id.et_phone);
        // Turning editing off and on again is the case under test. Focus then moves to the code
        // field, so the tap has to bring it back.
        phone.setEditable(false);
        phone.setEditable(true);
        view(R.id.et_smsCode).requestFocus();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap; the idle lets focus
        // handling run before the check.
        phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        phone.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(200);
        assertTrue(phone.isFocused());
    }

    /**
     * The second tab, index 1, switches the form to password login.
     */
    private void passwordTab() {
        TabLayout tabs = view(R.id.tab_wrapper);
        tabs.getTabAt(1).select();
    }

    @Test
    public void loginByPasswordNeedsSixCharactersAndLogsIn() {
        open();
        passwordTab();
        ((EditText) view(R.id.et_phone)).setText(PHONE);
        EditText password = view(R.id.et_password);
        // A five-character password keeps the button disabled; the test password enables it.
        password.setText("abc12");
        assertFalse(view(R.id.btn_login).isEnabled());
        password.setText(PASSWORD);
        assertTrue(view(R.id.btn_login).isEnabled());
        tick(true);
        view(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void loggedInElsewhereAsksAndConfirmingForcesTheLogin() throws Exception {
        // An earlier passwordLogin with a different third argument leaves the account logged in
        // elsewhere, so this login is met by the forced-login dialog.
        passwordLogin(PHONE, PASSWORD, "another-phone");
        open();
        passwordTab();
        ((EditText) view(R.id.et_phone)).setText(PHONE);
        ((EditText) view(R.id.et_password)).setText(PASSWORD);
        tick(true);
        view(R.id.btn_login).performClick();
        // Waits for a dialog that has a confirm button, the one whose message and button are
        // checked next.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.coerce_login_hint), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // Confirming forces the login through and opens the home.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    private static LoginEntity.Data.User user(int id, String sourceType) {
        // Builds a user whose phone ends in its id (id 1 gives 13800000001) with the given source
        // type; the other fields are fixed.
        return new LoginEntity.Data.User(id, id, sourceType, "1380000000" + id, "", "u" + id, "一级", 1);
    }

    @Test
    public void theRegularAccountIsPreferredThenTheStudioOneThenTheVisitor() {
        // From LS, SS and LQ users, the LQ user, id 3, is kept; without LQ the SS user, id 2; with
        // only LS, its source type LS.
        UserSession.saveUserInfo(Arrays.asList(user(1, "LS"), user(2, "SS"), user(3, "LQ")));
        assertEquals("3", UserSession.getUserId());
        UserSession.saveUserInfo(Arrays.asList(user(1, "LS"), user(2, "SS")));
        assertEquals("2", UserSession.getUserId());
        UserSession.saveUserInfo(Arrays.asList(user(1, "LS")));
        assertEquals("LS", UserSession.getSourceType());
        // A list with only XX, and then an empty list, both leave the stored user id at 1, from
        // the LS-only save before them.
        UserSession.saveUserInfo(Arrays.asList(user(4, "XX")));
        UserSession.saveUserInfo(java.util.Collections.emptyList());
        assertEquals("1", UserSession.getUserId());
    }
}
