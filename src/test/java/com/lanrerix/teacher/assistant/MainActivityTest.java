/*
 * Checks the main screen's mine tab for a logged-in teacher and for a visitor. The first test
 * reads the teacher's name, level and app version. It then logs out through the confirm dialog and
 * checks that the token and user id are cleared and the login screen starts. The second checks
 * that a visitor gets a register dialog on launch and again on the mine tab, and that the dialog's
 * buttons work.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.lanrerix.teacher.assistant.cache.SessionStore;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.ui.activitys.LoginActivity;
import com.lanrerix.teacher.assistant.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestSupport {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theMineTabShowsTheTeacherAndLogsOut() throws Exception {
        loggedIn(PHONE, PASSWORD);
        // MineTabTest.mine builds the main screen and taps the mine tab; it does not log in, which
        // is why loggedIn runs first.
        MainActivity main = MineTabTest.mine();
        assertEquals("林晓", text(main, R.id.tv_teachName));
        assertEquals("助教等级：二级助教", text(main, R.id.tv_invitationCode));
        assertEquals("1.6.8", text(main, R.id.tv_version));
        main.findViewById(R.id.btn_loginout).performClick();
        // Logging out asks first; confirming empties the token and user id, finishes the screen
        // and starts login.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("", SessionStore.getToken());
        assertEquals("", UserSession.getUserId());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVisitorIsShownAsGuestAndAskedToRegister() throws Exception {
        loggedIn(VISITOR_PHONE, VISITOR_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A visitor gets one dialog on launch and a second when the mine tab is tapped; the latest
        // one is the register prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        main.findViewById(R.id.tv_tab_mine).performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("游客", text(main, R.id.tv_teachName));
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth.isShowing());
        auth.findViewById(R.id.btn_immediate).performClick();
        // The register button opens a web page whose loadUrl names the teacher registration page,
        // and the close icon hides the dialog.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("loadUrl").contains("teacherRegister.html"));
        auth.findViewById(R.id.iv_close).performClick();
        assertTrue(!auth.isShowing());
    }
}
