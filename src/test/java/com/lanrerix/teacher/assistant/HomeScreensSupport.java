package com.lanrerix.teacher.assistant;

import java.lang.reflect.Field;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanrerix.teacher.assistant.model.entity.HomeEntity;
import com.lanrerix.teacher.assistant.ui.activitys.MainActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opening the home's tiles, reading list rows, pulling to refresh, and calls to the server on another user's behalf. */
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

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** What a pull-to-refresh gesture does: the spinner shows and the listener runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static void grantChatPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /** A JSON call straight to the server (another user or device); returns the answer's text. */
    static String post(String path, String json) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + "/" + path)
                .post(okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
