/*
 * Helpers for the home-screen tests. home() logs in and builds the main activity. tilePosition and
 * row find a tile's data index and its laid-out view, and tile() chains them to tap a tile and
 * return the intent it starts. adapter casts a list's adapter so tests can read its backing data.
 * The assertion helpers check a capped unread badge and the extras a chat intent must carry.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanrerix.teacher.assistant.model.entity.HomeEntity;
import com.lanrerix.teacher.assistant.ui.activitys.MainActivity;
import com.lanrerix.teacher.assistant.ui.activitys.MyNewsDetailsActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opening the home's tiles, reading list rows, and the chat's permissions. */
public abstract class HomeScreensSupport extends AppTestSupport {

    /** Logs in and shows the home. */
    static MainActivity home() throws Exception {
        // Logging in before setup() means the activity's create and resume already see the stored
        // session.
        loggedIn(PHONE, PASSWORD);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The adapter position of the home's tile with this name. */
    static int tilePosition(RecyclerView home, String name) {
        List<HomeEntity> tiles = HomeScreensSupport.<HomeEntity>adapter(home).getData();
        // Linear search from the first tile; if no tile has this name, get runs past the end and
        // throws IndexOutOfBoundsException, which fails the test.
        int position = 0;
        while (!tiles.get(position).getName().equals(name)) {
            position++;
        }
        return position;
    }

    /** Logs in, shows the home and taps the tile with this name; returns the started intent. */
    static Intent tile(String name) throws Exception {
        MainActivity main = home();
        RecyclerView home = main.findViewById(R.id.rv_home);
        row(home, tilePosition(home, name)).performClick();
        return waitForStarted(main);
    }

    @SuppressWarnings("unchecked")
    static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView list) {
        // The cast is unchecked, so T is only the caller's claim; a wrong T fails later, where an
        // element is read as T.
        return (BaseQuickAdapter<T, ?>) list.getAdapter();
    }

    /** The laid-out view of the list's row at this adapter position. */
    static View row(RecyclerView list, int position) {
        // A one-slot array lets the lambda below hand the found view out, since a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        // Scrolling first gets the row laid out; findViewByPosition returns null for rows that are
        // not laid out, so the wait polls until the view appears.
        list.scrollToPosition(position);
        waitUntil(() -> (found[0] = list.getLayoutManager().findViewByPosition(position)) != null);
        return found[0];
    }

    /** The row's unread badge shows, capped at 99+. */
    static void assertCappedBadge(View row) {
        TextView badge = row.findViewById(R.id.tv_sms);
        assertTrue(badge.isShown());
        assertEquals("99+", badge.getText().toString());
    }

    /** The intent opens the chat with this teacher. */
    static void assertOpensChat(Intent chat, String name, int teacherId) {
        // MainName and mainId are the same extra keys MyNewsDetailsActivityTest.open puts on its
        // own intent; a missing mainId reads as 0.
        assertEquals(MyNewsDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(name, chat.getStringExtra("MainName"));
        assertEquals(teacherId, chat.getIntExtra("mainId", 0));
    }

    static void grantChatPermissions() {
        // Granted on the application as a whole, so the permission checks made by the chat screen
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }
}
