// Stand-in for the Android device that hosts the app: starts the stand-in server, points the app at
// it (api.base), launches the manifest's launcher activity under Robolectric, follows each activity
// the app starts, and writes a PNG and a text dump of the views of each screen to target/screens/.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.lanrerix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("api.base", server.baseUrl());
        try {
            SCREENS.mkdirs();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.lanrerix.teacher.assistant", "com.lanrerix.teacher.assistant.ui.activitys.SplashActivity");
            Set<String> seen = new HashSet<>();
            Activity activity = run(launch);
            for (int step = 0; activity != null && step < 10; step++) {
                String name = activity.getClass().getSimpleName();
                if (seen.add(name)) {
                    dump(activity, name);
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                activity = next == null ? null : run(next);
            }
        } finally {
            server.stop();
            System.clearProperty("api.base");
        }
    }

    /** Starts the activity and lets its main thread and network work run for a few seconds. */
    private static Activity run(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
        // Each screen gets 60 steps of 100 ms of main-looper time, about six seconds, with a 20 ms
        // real pause per step for network threads, before the next started activity is followed;
        // unlike on a device, a screen is never returned to after that, and at most ten screens
        // are visited.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return controller.get();
    }

    private static void dump(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(SCREENS, name + ".txt"), "UTF-8")) {
            tree(root, "", out);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                out.println("-- dialog --");
                tree(dialog.getWindow().getDecorView(), "", out);
            }
        }
        System.out.println("screen: " + name);
    }

    private static void tree(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException unnamed) {
            // an id made in code has no name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
