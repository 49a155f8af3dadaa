/*
 * Tests the conversation list opened from the home's message tile. open keeps the
 * ActivityController so a test can pause and resume the screen, and it waits until rows load.
 * rowOf finds a conversation by user name and returns its laid-out row. The tests check the home
 * tile's unread total and badge, each row's last message, time and badge, the 99+ cap, that a tap
 * clears a badge and opens the chat, and that a resume reloads the list.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.teacher.assistant.model.entity.HomeEntity;
import com.lanrerix.teacher.assistant.model.entity.MessagesPanelLoad;
import com.lanrerix.teacher.assistant.ui.activitys.MyNewsListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyNewsListActivityTest extends HomeScreensSupport {
    /**
     * Kept from open so that theListIsReloadedWhenTheScreenComesBack can pause and resume the same
     * screen.
     */
    private ActivityController<MyNewsListActivity> controller;

    private MyNewsListActivity open() throws Exception {
        // tile returns the intent the home tile started, and that intent starts this screen just
        // as the tap would.
        controller = Robolectric.buildActivity(MyNewsListActivity.class, tile("我的消息")).setup();
        MyNewsListActivity screen = controller.get();
        waitUntil(() -> !rows(screen).isEmpty());
        return screen;
    }

    private static List<MessagesPanelLoad.Data> rows(MyNewsListActivity screen) {
        return HomeScreensSupport.<MessagesPanelLoad.Data>adapter(screen.findViewById(R.id.rv_commentList)).getData();
    }

    private static View rowOf(MyNewsListActivity screen, String name) {
        List<MessagesPanelLoad.Data> rows = rows(screen);
        int position = 0;
        // If no row has the name, the search runs past the end and throws
        // IndexOutOfBoundsException.
        while (!rows.get(position).getUserName().equals(name)) {
            position++;
        }
        return row(screen.findViewById(R.id.rv_commentList), position);
    }

    @Test
    public void theHomeTileShowsTheUnreadTotal() throws Exception {
        RecyclerView home = home().findViewById(R.id.rv_home);
        int position = tilePosition(home, "我的消息");
        HomeEntity tile = HomeScreensSupport.<HomeEntity>adapter(home).getItem(position);
        // The total arrives after loading, so the test waits for a positive count; a total of at
        // least 122 must show as the capped 99+ badge.
        waitUntil(() -> tile.getSms() > 0);
        assertTrue(tile.getSms() >= 122);
        assertCappedBadge(row(home, position));
    }

    @Test
    public void eachConversationShowsItsLastMessageAndUnreadCount() throws Exception {
        MyNewsListActivity screen = open();
        View wang = rowOf(screen, "王雅琴");
        assertEquals("明天的课请帮他重点看一下手型。", text(wang, R.id.tv_text));
        assertEquals("2", text(wang, R.id.tv_sms));
        // The time text must be a four-digit year, month and day joined by dashes, then hours and
        // minutes.
        assertTrue(text(wang, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        View sun = rowOf(screen, "孙丽");
        // A voice message shows a fixed label in place of its content, and this row's badge frame
        // fl is hidden.
        assertEquals("语音消息", text(sun, R.id.tv_text));
        assertEquals(View.GONE, sun.findViewById(R.id.fl).getVisibility());
    }

    @Test
    public void moreThanNinetyNineUnreadShowsNinetyNinePlus() throws Exception {
        assertCappedBadge(rowOf(open(), "赵明远"));
    }

    @Test
    public void aRowClearsItsBadgeAndOpensTheChat() throws Exception {
        MyNewsListActivity screen = open();
        grantChatPermissions();
        View wang = rowOf(screen, "王雅琴");
        // The badge frame is hidden as soon as the row is tapped, before the chat intent is
        // checked.
        wang.performClick();
        assertEquals(View.GONE, wang.findViewById(R.id.fl).getVisibility());
        assertOpensChat(waitForStarted(screen), "王雅琴", 201);
    }

    @Test
    public void theListIsReloadedWhenTheScreenComesBack() throws Exception {
        MyNewsListActivity screen = open();
        // The message is sent from user 205 to 101 directly on the server. After pause and resume
        // the list is reloaded, and its sender becomes the first row, with this text and 1 unread.
        post("message/UserMessage/sendUserMessages/V1.5.0",
                "{\"haveUserId\":205,\"otherUserId\":101,\"messageType\":\"1\",\"messageInfo\":\"周末见\"}");
        controller.pause().resume();
        waitUntil(() -> rows(screen).get(0).getUserName().equals("吴桐"));
        View wu = rowOf(screen, "吴桐");
        assertEquals("周末见", text(wu, R.id.tv_text));
        assertEquals("1", text(wu, R.id.tv_sms));
    }
}
