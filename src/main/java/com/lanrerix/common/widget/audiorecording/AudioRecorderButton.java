/*
 * A hold-to-record button. Touching down shows the recording look, and a long click starts the
 * shared AudioRecorder. The recorder's start callback posts MSG_RECORD_PREPARED, whose handler
 * sets recording, shows the dialog, and starts a thread that adds 0.1 s every 100 ms and posts
 * volume updates. Moving the finger out of bounds switches between the recording and cancel
 * states. On release, longPressed, recording, the elapsed seconds and the state decide the
 * outcome: too short, finished (reported to the listener with its file path), or cancelled. reset
 * then clears every flag, which also ends the timer loop.
 */
package com.lanrerix.common.widget.audiorecording;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.lanrerix.common.R;

/**
 * 录音按钮
 */

public class AudioRecorderButton extends AppCompatButton implements View.OnLongClickListener, AudioRecorder.OnRecordStartListener {
    private int state;
    /**
     * Volatile because the timer thread writes recordSeconds and reads recording, while the UI
     * thread reads and resets both.
     */
    private volatile float recordSeconds;
    private volatile boolean recording;
    private DialogManager dialogManager;
    private AudioRecorder recorder;
    private Runnable recordTimer;
    private Handler handler;
    private OnRecordFinishListener finishListener;
    private boolean cancelled;
    private boolean touchReleased;
    private boolean longPressed;

    private static final int NORMAL_STATE = 1;
    private static final int RECORDING_STATE = 2;
    private static final int CANCEL_STATE = 3;
    private static final int MSG_RECORD_PREPARED = 1;
    private static final int MSG_VOLUME_CHANGED = 2;
    private static final int MSG_DIALOG_DISMISS = 3;
    private static final float MIN_RECORD_SECONDS = 1.0F;
    private static final int CANCEL_MARGIN = 50;
    private static final int VOLUME_LEVELS = 7;
    private static final String RECORD_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.lanrerix/AudioRecorder";


    public interface OnRecordFinishListener {
        void onRecordFinished(float seconds, String filePath);
    }

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = NORMAL_STATE;
        recording = false;
        dialogManager = new DialogManager(getContext());
        // The recorder is a singleton and setOnRecordStartListener replaces the previous listener,
        // so only the most recently built button receives start callbacks.
        recorder = AudioRecorder.getInstance(RECORD_DIRECTORY);
        recorder.setOnRecordStartListener(this);

        setOnLongClickListener(this);

        // The no-argument Handler is bound to the looper of the constructing thread, normally the
        // UI thread, so these dialog updates run there even when the timer thread posts them.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RECORD_PREPARED:
                        recording = true;
                        dialogManager.showDialog();
                        // A new timer thread starts for each recording; it exits once reset sets
                        // recording to false.
                        new Thread(recordTimer).start();
                        break;
                    case MSG_VOLUME_CHANGED:
                        dialogManager.updateVolume(recorder.getVolumeLevel(VOLUME_LEVELS));
                        break;
                    case MSG_DIALOG_DISMISS:
                        dialogManager.dismissDialog();
                        reset();
                        break;
                }
            }
        };

        recordTimer = new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    try {
                        Thread.sleep(100);
                        // Seconds are counted as 0.1 per loop, not read from a clock, so ten loops
                        // make 1.0 even if the sleeps overrun.
                        recordSeconds += 0.1f;

                        // After a cancel or a release, volume updates stop so they cannot
                        // overwrite the cancel or too-short icon.
                        if (!cancelled && !touchReleased) {
                            handler.sendEmptyMessage(MSG_VOLUME_CHANGED);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * 根据状态设置Button样式和提示文字
     *
     * @param state 状态
     */
    private void setState(int state) {
        // Repeated ACTION_MOVE events in the same zone return here, so the dialog is not redrawn
        // on every move.
        if (this.state == state) {
            return;
        }

        this.state = state;
        switch (state) {
            case NORMAL_STATE:
                setBackgroundResource(R.drawable.shape_btn_recorder_normal);
                setText(R.string.str_recorder_normal);
                break;
            case RECORDING_STATE:
                setBackgroundResource(R.drawable.shape_btn_recording);
                setText(R.string.str_recording);
                // On ACTION_DOWN no dialog is showing yet, so showRecording does nothing and only
                // the button changes.
                dialogManager.showRecording();
                break;
            case CANCEL_STATE:
                setBackgroundResource(R.drawable.shape_btn_recording);
                setText(R.string.str_recorder_cancel);
                dialogManager.showCancel();
                break;
            default:
                break;
        }
    }

    /**
     * 判断光标是否出范围
     *
     * @param x 光标横坐标
     * @param y 光标纵坐标
     * @return 返回判断结果
     */
    private boolean isOutOfBounds(int x, int y) {
        // x must lie within the width, while y may go CANCEL_MARGIN pixels past the top or bottom.
        // With a height of 100, y = -40 stays in bounds, while y = -60 or y = 151 cancels.
        return x < 0 || x > getWidth() || y < -CANCEL_MARGIN || y > getHeight() + CANCEL_MARGIN;
    }

    /**
     * 重置按钮状态
     */
    private void reset() {
        recording = false;
        longPressed = false;
        cancelled = false;
        touchReleased = false;
        recordSeconds = 0;
        setState(NORMAL_STATE);
    }

    @Override
    public void onRecordStart() {
        // Called within recorder.startRecording on the long-click thread; posting defers showing
        // the dialog and starting the timer to the handler.
        handler.sendEmptyMessage(MSG_RECORD_PREPARED);
    }

    @Override
    public boolean onLongClick(View view) {
        longPressed = true;
        recorder.startRecording();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setState(RECORDING_STATE);
                break;
            case MotionEvent.ACTION_MOVE:
                // The cancel zone is checked only after the prepared message has set recording.
                if (recording) {
                    cancelled = isOutOfBounds(x, y);
                    if (cancelled) {
                        setState(CANCEL_STATE);
                    } else {
                        setState(RECORDING_STATE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchReleased = true;
                // If the finger is released before the long press, no recording was started. The
                // button resets and the event goes to super so an ordinary click can still be
                // handled.
                if (!longPressed) {
                    reset();
                    return super.onTouchEvent(event);
                } else if (!recording || ((recordSeconds < MIN_RECORD_SECONDS) && state == RECORDING_STATE)) {
                    if (!recording) {
                        dialogManager.showDialog();
                    }
                    dialogManager.showTooShort();
                    // The early return skips reset, so recording stays true until this message
                    // dismisses the dialog and resets the button 1300 ms later; touchReleased
                    // keeps the timer from posting volume updates meanwhile.
                    handler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300);
                    recorder.cancelRecording();
                    return super.onTouchEvent(event);
                } else if (state == RECORDING_STATE) {
                    // 成功录制
                    recorder.stopRecording();
                    // 回调结束录制
                    if (finishListener != null) {
                        // recordSeconds is read here, before reset below sets it back to 0.
                        finishListener.onRecordFinished(recordSeconds, recorder.getFilePath());
                    }
                } else if (state == CANCEL_STATE) {
                    recorder.cancelRecording();
                }

                // This shared exit for the finished and cancelled branches, and for a release that
                // matches no branch, closes the dialog and returns to the normal state.
                dialogManager.dismissDialog();
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // The parent took the gesture: a started recording is discarded as on a cancel.
                if (longPressed) {
                    recorder.cancelRecording();
                }
                dialogManager.dismissDialog();
                reset();
                break;
            default:
                break;
        }
        // Passing events to super keeps the base view's long-press detection running, which
        // onLongClick depends on.
        return super.onTouchEvent(event);
    }

    public void setAudioRecorderFinishListener(OnRecordFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
