/*
 * Tests the chat screen. open logs in, starts the screen with the same name and id extras the list
 * and the home use, and waits until the first page of messages fills the list adapter. The tests
 * check a conversation's order and row types, and that opening it clears the unread count on the
 * server. They also check that a sent text lands at the end and on the server, that a voice row
 * plays its URL through AudioPlayerManager, and that a pull puts the older page above the current
 * one.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.appbar.MaterialToolbar;
import com.lanrerix.common.v1.util.AudioPlayerManager;
import com.lanrerix.teacher.assistant.model.entity.UserMessagesList;
import com.lanrerix.teacher.assistant.ui.activitys.MyNewsDetailsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MyNewsDetailsActivityTest extends HomeScreensSupport {

    /** Opened as the teacher list and the conversations open it. */
    private static MyNewsDetailsActivity open(int userId, String name) throws Exception {
        loggedIn(PHONE, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyNewsDetailsActivity.class)
                .putExtra("MainName", name).putExtra("mainId", userId);
        MyNewsDetailsActivity screen = Robolectric.buildActivity(MyNewsDetailsActivity.class, intent).setup().get();
        // Waiting for a non-empty list means a conversation with no messages would time out here.
        waitUntil(() -> !messages(screen).isEmpty());
        return screen;
    }

    private static RecyclerView list(MyNewsDetailsActivity screen) {
        return screen.findViewById(R.id.rv_message);
    }

    private static List<UserMessagesList.Message> messages(MyNewsDetailsActivity screen) {
        return HomeScreensSupport.<UserMessagesList.Message>adapter(list(screen)).getData();
    }

    /**
     * Asks the server for user 101's conversation panel and returns the unread count of the row
     * with this userId, or -1 when no row matches.
     */
    private static int unreadFrom(int userId) throws Exception {
        JsonObject panel = JsonParser.parseString(post("message/UserMessage/userMessagesPanelLoad/V1.5.0",
                "{\"haveUserId\":101,\"haveUserType\":0}")).getAsJsonObject();
        for (JsonElement row : panel.getAsJsonArray("data")) {
            if (row.getAsJsonObject().get("userId").getAsInt() == userId) {
                return row.getAsJsonObject().get("unreadMessagesNum").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void theConversationIsShownInTimeOrderAndMarkedRead() throws Exception {
        MyNewsDetailsActivity screen = open(201, "王雅琴");
        assertEquals("王雅琴", ((MaterialToolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        List<UserMessagesList.Message> messages = messages(screen);
        // Four messages, the newest last. Rows 0 and 1 have view types 0 and 1, and row 2 is a
        // voice row that hides its text view and shows a duration of 4".
        assertEquals(4, messages.size());
        assertEquals("明天的课请帮他重点看一下手型。", messages.get(3).getMessageInfo());
        assertEquals(0, list(screen).getAdapter().getItemViewType(0));
        assertEquals(1, list(screen).getAdapter().getItemViewType(1));
        View voice = row(list(screen), 2);
        assertEquals(View.GONE, voice.findViewById(R.id.tv_content).getVisibility());
        assertEquals("4\"", text(voice, R.id.tv_voice_duration));
        // Marking as read goes through the server, so the test polls until this sender's unread
        // count is 0. A failed request is rethrown as IllegalStateException rather than counted as
        // not yet read.
        waitUntil(() -> {
            try {
                return unreadFrom(201) == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void aTextIsSentAndAddedAtTheEnd() throws Exception {
        MyNewsDetailsActivity screen = open(203, "孙丽");
        EditText input = screen.findViewById(R.id.et_message);
        input.setText("收到，谢谢");
        screen.findViewById(R.id.tv_send).performClick();
        // The sent text must become the last message, the input must then be empty, and the
        // server's message list for this pair must contain it.
        waitUntil(() -> messages(screen).get(messages(screen).size() - 1).getMessageInfo().equals("收到，谢谢"));
        assertEquals("", input.getText().toString());
        assertTrue(post("message/UserMessage/getUserMessagesList/V1.5.0", "{\"haveUserId\":203,\"otherUserId\":101}")
                .contains("收到，谢谢"));
    }

    @Test
    public void aVoiceMessagePlaysThroughTheAudioPlayer() throws Exception {
        MyNewsDetailsActivity screen = open(201, "王雅琴");
        // A voice message's info is its URL; registering media info for that URL with a 4000 ms
        // duration lets the shadow player prepare it.
        String url = messages(screen).get(2).getMessageInfo();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));
        row(list(screen), 2).findViewById(R.id.ll_voice).performClick();
        waitUntil(() -> AudioPlayerManager.getInstance().isPlaying());
        // The MediaPlayer is read by reflection from the field named player, to check that its
        // data source is the message's URL.
        java.lang.reflect.Field player = tv.danmaku.ijk.media.player.IjkMediaPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        MediaPlayer playing = (MediaPlayer) player.get(AudioPlayerManager.getInstance().getPlayer());
        assertEquals(DataSource.toDataSource(url), org.robolectric.Shadows.shadowOf(playing).getDataSource());
    }

    @Test
    public void aPullBringsTheOlderPageAboveTheNewer() throws Exception {
        MyNewsDetailsActivity screen = open(202, "赵明远");
        // The first load shows 20 messages. After a pull there are 40, and the earlier first
        // message sits at index 20, so the older 20 were put in front.
        assertEquals(20, messages(screen).size());
        UserMessagesList.Message oldestShown = messages(screen).get(0);
        pull(screen.findViewById(R.id.srl_refresh));
        waitUntil(() -> messages(screen).size() == 40);
        assertEquals(oldestShown, messages(screen).get(20));
    }
}
