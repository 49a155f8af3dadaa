/*
 * Drives AudioRecorderButton on its own inside a bare Activity. A touch-down followed by a long
 * click starts a recording and its dialog. An ACTION_CANCEL, which is what a view receives when
 * its parent takes over the gesture, must then close the dialog and leave the shared AudioRecorder
 * with no file path.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanrerix.common.widget.audiorecording.AudioRecorder;
import com.lanrerix.common.widget.audiorecording.AudioRecorderButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The hold-to-talk button, which no screen lays out yet, driven on its own. */
public class AudioRecorderButtonTest extends AppTestSupport {

    @Test
    public void aGestureTakenByTheParentDiscardsTheRecordingAndClosesItsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The button is built from this activity as its context, so the theme is set before the
        // button is created.
        activity.setTheme(R.style.AppTheme);
        AudioRecorderButton button = new AudioRecorderButton(activity);
        activity.setContentView(button);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A long click is what starts the recording. The touch-down sent before it leaves a
        // gesture in progress for the later cancel to end.
        button.performLongClick();
        // The dialog is shown through the main looper, so the clock is advanced before it is
        // looked up.
        idle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(AudioRecorder.getInstance(null).getFilePath());
        // The cancel comes 300 ms after the touch-down. The asserts that follow run without
        // idling, so the dialog must close and the file path must clear synchronously.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertFalse(dialog.isShowing());
        assertNull(AudioRecorder.getInstance(null).getFilePath());
    }
}
