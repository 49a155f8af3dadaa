package com.lanrerix.teacher.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanrerix.teacher.assistant.model.entity.HomeEntity;
import com.lanrerix.teacher.assistant.ui.activitys.MainActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opening the home's tiles, reading list rows, and the chat's permissions. */
public abstract class HomeScreensSupport extends AppTestSupport {

    /** Logs in, shows the home and taps the tile with this name; returns the started intent. */
    static Intent tile(String name) throws Exception {
        loggedIn(PHONE, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.rv_home);
        List<HomeEntity> tiles = HomeScreensSupport.<HomeEntity>adapter(home).getData();
        int position = 0;
        while (!tiles.get(position).getName().equals(name)) {
            position++;
        }
        row(home, position).performClick();
        return waitForStarted(main);
    }

    @SuppressWarnings("unchecked")
    static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<T, ?>) list.getAdapter();
    }

    /** The laid-out view of the list's row at this adapter position. */
    static View row(RecyclerView list, int position) {
        View[] found = new View[1];
        list.scrollToPosition(position);
        waitUntil(() -> (found[0] = list.getLayoutManager().findViewByPosition(position)) != null);
        return found[0];
    }

    static void grantChatPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }
}
