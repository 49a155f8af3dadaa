/*
 * Drives the screen that lists the main teachers bound to the logged-in assistant, against the
 * test server. Each test opens it through open(), which waits for the first load, and then reads
 * the list back from the RecyclerView adapter's data rather than from its row views. Binding goes
 * through the footer row that follows the last teacher. The call and message buttons are checked
 * through the intent they start and, for calls, through the push the server was asked to send.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrerix.teacher.assistant.model.entity.MajorTeachersEntity;
import com.lanrerix.teacher.assistant.ui.activitys.TeacherMainActivity;
import com.lanrerix.teacher.assistant.ui.activitys.VideoChatActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreProbe;

public class TeacherMainActivityTest extends HomeScreensSupport {

    /**
     * Returns only once the first load has put at least one teacher into the adapter, so every
     * test starts from a filled list; an assistant with no bound teachers could not be opened this
     * way.
     */
    private static TeacherMainActivity open() throws Exception {
        TeacherMainActivity screen = Robolectric.buildActivity(TeacherMainActivity.class, tile("主课老师")).setup().get();
        waitUntil(() -> !names(screen).isEmpty());
        return screen;
    }

    private static RecyclerView list(TeacherMainActivity screen) {
        return screen.findViewById(R.id.rv_list);
    }

    /**
     * Reads the adapter's data, not the laid-out rows, so teachers whose rows are off screen still
     * count.
     */
    private static List<String> names(TeacherMainActivity screen) {
        List<MajorTeachersEntity.Data> data = HomeScreensSupport.<MajorTeachersEntity.Data>adapter(list(screen)).getData();
        return data.stream().map(MajorTeachersEntity.Data::getMajorTeacherName).collect(Collectors.toList());
    }

    /**
     * The bind-code footer is the row at position names.size(), one past the last teacher; with
     * three teachers it is row 3.
     */
    private static void bind(TeacherMainActivity screen, String code) {
        View footer = row(list(screen), names(screen).size());
        ((EditText) footer.findViewById(R.id.et_bindCode)).setText(code);
        footer.findViewById(R.id.tv_addBindCode).performClick();
    }

    @Test
    public void theBoundTeachersAreListedAndAPullReloadsThem() throws Exception {
        TeacherMainActivity screen = open();
        assertEquals(List.of("王雅琴", "赵明远", "孙丽"), names(screen).subList(0, 3));
        assertEquals("学生6人", text(row(list(screen), 0), R.id.tv_studentNum));
        // Binds one more teacher directly at the server, bypassing the screen, so only a reload
        // can bring the new name into the list.
        post("user/userRelationshipService/bindByTeacherCode/V1.2.0", "{\"majorTeacherCode\":\"ZJ204\",\"assistantTeacherId\":101}");
        pull(screen.findViewById(R.id.srl_refresh));
        waitUntil(() -> names(screen).contains("周杰"));
    }

    @Test
    public void aGoodCodeBindsTheTeacherAndReloadsTheList() throws Exception {
        TeacherMainActivity screen = open();
        // The code is padded with spaces and must still bind, so the spaces are trimmed before the
        // code is matched.
        bind(screen, " WT205 ");
        waitUntil(() -> names(screen).contains("吴桐"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        TeacherMainActivity screen = open();
        // A rejected code must leave the list size unchanged, and the toast shows the server's own
        // message.
        int before = names(screen).size();
        bind(screen, "NOPE99");
        waitUntil(() -> "绑定码无效，请确认后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, names(screen).size());
    }

    @Test
    public void theMessageButtonOpensTheChatWithThatTeacher() throws Exception {
        TeacherMainActivity screen = open();
        grantChatPermissions();
        row(list(screen), 0).findViewById(R.id.btn_news_detail).performClick();
        assertOpensChat(waitForStarted(screen), "王雅琴", 201);
    }

    @Test
    public void theCallButtonPostsTheNoticeThenStartsTheCall() throws Exception {
        TeacherMainActivity screen = open();
        View row = row(list(screen), 0);
        row.findViewById(R.id.iv_call).performClick();
        Intent call = waitForStarted(screen);
        assertEquals(VideoChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("王雅琴", call.getStringExtra("nameExtra"));
        assertEquals(1, call.getIntExtra("tagExtra", 0));
        assertEquals("101", call.getStringExtra("userId"));
        // The channel is the assistant's id followed by the teacher's id: 101 and 201 give 101201.
        assertEquals("101201", call.getStringExtra("channelId"));
        // The last push is the notice for this call; its customMessage is itself a JSON string, so
        // it is parsed a second time.
        List<JsonObject> pushes = StoreProbe.pushes(server);
        JsonObject push = pushes.get(pushes.size() - 1);
        assertEquals(201, push.get("toUserId").getAsInt());
        JsonObject message = JsonParser.parseString(push.get("customMessage").getAsString()).getAsJsonObject();
        assertEquals(1000, message.get("msgType").getAsInt());
        assertEquals("林晓", message.getAsJsonObject("data").get("fromUserName").getAsString());
        assertTrue(message.getAsJsonObject("data").get("toUserId").getAsString().equals("201"));
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysWhy() throws Exception {
        Intent intent = tile("主课老师");
        // A failed connection must still end the refresh spinner, and the toast carries the
        // connection error, which names the unreachable address.
        withServerUnreachable(() -> {
            TeacherMainActivity screen = Robolectric.buildActivity(TeacherMainActivity.class, intent).setup().get();
            SwipeRefreshLayout refresh = screen.findViewById(R.id.srl_refresh);
            waitUntil(() -> !refresh.isRefreshing());
            assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1:1"));
        });
    }
}
