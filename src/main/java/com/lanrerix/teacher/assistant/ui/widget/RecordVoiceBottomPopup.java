/*
 * Records a voice clip while the record button is held, shows the elapsed time and a two-sided
 * volume meter, and reports the saved file to a RecordListener. Two Timers started in onCreate()
 * tick every second and every 100 ms but only act while isRecording is true. They post message
 * codes to a main-looper Handler, which does all view updates. The touch listener starts the
 * AudioRecorder singleton on press and then stops or cancels it on release. Once recording stops,
 * the saved layout offers cancel and save. On dismiss, an unsaved file is deleted and both timers
 * are cancelled.
 */
package com.lanrerix.teacher.assistant.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lxj.xpopup.core.BottomPopupView;
import com.lanrerix.common.core.helper.ActivityNavigator;
import com.lanrerix.common.core.helper.AudioRecorder;
import com.lanrerix.common.utils.ToastUtil;
import com.lanrerix.common.core.helper.FileDirUtil;
import com.lanrerix.teacher.assistant.R;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class RecordVoiceBottomPopup extends BottomPopupView {
    /**
     * A press that comes less than 500 ms after the last accepted press is rejected by
     * isFrequentClick().
     */
    private static final int DOUBLE_CLICK_INTERVAL_MS = 500;
    private static final int COLOR_DARK = Color.parseColor("#ff353535");
    private static final int COLOR_LIGHT = Color.parseColor("#ffdbdbdb");

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;

    /**
     * 300 seconds. When durationTask counts up to this value it posts message 3, which stops the
     * recording.
     */
    private static final int MAX_DURATION_SECONDS = 5 * 60;
    private static final int STATE_PENDING = 1;
    public static final int STATE_SAVED = 2;
    private final RecordListener listener;
    // Message codes: 1 = volume level, 2 = elapsed time, 3 = maximum duration reached
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Context context = getContext();

            // Drops messages once the popup's context is no longer valid, because the timers can
            // still post after the host goes away.
            if (!ActivityNavigator.isContextValid(context)) {
                return;
            }
            switch (msg.what) {
                case 2:
                    // The time label changes only once levelTask has counted at least one second
                    // of press time. This is the same one-second threshold used on release.
                    if (pressSeconds < 1) {
                        return;
                    }
                    // Formats as zero-padded mm:ss; for example, 125 seconds gives min 2 and
                    // second 5, shown as "02:05".
                    Integer min = duration / 60;
                    Integer second = duration % 60;
                    titleText.setText((min < 10 ? "0" + min : min + "") + ":" + (second < 10 ? "0" + second : second + ""));
                    break;
                case 1:
                    // Read every 100 ms while recording and mapped to a meter level by
                    // updateVolumeLevel().
                    int maxAmplitude = AudioRecorder.getInstance().getMaxAmplitude();
                    updateVolumeLevel(maxAmplitude);
                    break;
                case 3:
                    ToastUtil.show("录音时长最多为5分钟");
                    // Clearing isRecording stops both tasks from counting and makes a later finger
                    // release skip the stop branch. The file stays on disk until the user saves it
                    // or dismisses the popup.
                    isRecording = false;
                    updateState(STATE_SAVED);
                    AudioRecorder.getInstance().stop();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Grows by 0.1 on each 100 ms levelTask tick while recording and is reset to 0 on each press.
     * It decides whether a release is long enough to keep.
     */
    private float pressSeconds;
    /**
     * Set on each accepted press and cleared by deleteRecordFile(). It is null until the first
     * recording.
     */
    private String filePath;
    /**
     * Passed to FileDirUtil.getRecordDir() to choose the folder. It only affects presses made
     * after setFileId() is called.
     */
    private String fileId;

    public RecordVoiceBottomPopup(@NonNull Context context, RecordListener listener) {
        super(context);
        this.listener = listener;
    }

    private TextView titleText;
    private ImageView leftVolumeView;
    private ImageView rightVolumeView;
    private TextView hintText;
    private TextView cancelView;
    private TextView saveView;
    /**
     * updateVolumeLevel() expects each of these layer lists to have at least 10 layers, each a
     * GradientDrawable.
     */
    private LayerDrawable leftVolumeDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.record_voice_volume_left);
    private LayerDrawable rightVolumeDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.record_voice_volume_right);
    private ImageButton recordButton;
    private boolean isRecording = false;
    private boolean isSaved = false;
    /**
     * Whole seconds of the current recording. The timer thread writes it, and the main thread
     * reads it through message 2 and in the save click.
     */
    private int duration = 0;
    private Timer durationTimer = new Timer();
    /**
     * Ticks every second from onCreate() onward but only counts while isRecording is true.
     */
    private TimerTask durationTask = new TimerTask() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            duration++;
            // On the tick that brings duration to 300, message 2 shows "05:00" and message 3
            // follows.
            handler.sendEmptyMessage(2);

            if (duration >= MAX_DURATION_SECONDS) {
                handler.sendEmptyMessage(3);
            }
        }
    };

    private Timer levelTimer = new Timer();
    private TimerTask levelTask = new TimerTask() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            // After ten ticks, about one second of holding, pressSeconds reaches roughly 1.
            pressSeconds = pressSeconds + 0.1f;
            handler.sendEmptyMessage(1);

        }
    };

    private void requestRecordPermission() {
        AndPermission.with(getContext())
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                })
                .onDenied(permissions -> ToastUtil.show("请打开录音权限"))
                .start();
    }

    private String createFileName() {
        // Joins a random UUID and the current millisecond time before the ".mp3" suffix, so two
        // recordings in one folder get different names.
        return UUID.randomUUID().toString() + System.currentTimeMillis() + ".mp3";
    }

    /**
     * Swaps the visible views between the idle, recording and saved layouts. STATE_SAVED disables
     * the record button, and nothing in this class enables it again, so only cancel or save
     * remain.
     */
    private void updateState(int state) {
        switch (state) {
            case STATE_IDLE:
                titleText.setText("请说话");
                leftVolumeView.setVisibility(View.GONE);
                rightVolumeView.setVisibility(View.GONE);
                recordButton.setImageResource(R.drawable.ic_voice_normal);
                hintText.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                saveView.setVisibility(View.GONE);
                hintText.setText("长按录音");
                break;
            case STATE_RECORDING:
                titleText.setText("00.00");
                leftVolumeView.setVisibility(View.VISIBLE);
                rightVolumeView.setVisibility(View.VISIBLE);
                recordButton.setImageResource(R.drawable.ic_voice_seleced);

                hintText.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                saveView.setVisibility(View.GONE);
                hintText.setText("松开保存录音");
                break;
            case STATE_SAVED:
                leftVolumeView.setVisibility(View.GONE);
                rightVolumeView.setVisibility(View.GONE);
                recordButton.setImageResource(R.drawable.ic_voice_normal);
                recordButton.setClickable(false);
                recordButton.setEnabled(false);
                hintText.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                saveView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Maps the amplitude to a level from 1 to 10 by thresholds. For example, 250 fails the first
     * three tests and matches the 200–300 range, giving level 4.
     */
    private void updateVolumeLevel(int volume) {
        int level;
        if (volume <= 50) {
            level = 1;
        } else if (volume > 50 && volume <= 100) {
            level = 2;
        } else if (volume > 10 && volume <= 200) {
            level = 3;
        } else if (volume > 200 && volume <= 300) {
            level = 4;
        } else if (volume > 300 && volume <= 400) {
            level = 5;
        } else if (volume > 400 && volume <= 600) {
            level = 6;
        } else if (volume > 600 && volume <= 800) {
            level = 7;
        } else if (volume > 800 && volume <= 1100) {
            level = 8;
        } else if (volume > 1100 && volume <= 1800) {
            level = 9;
        } else {
            level = 10;
        }

        // Both meters darken level dots: the left one fills from layer 9 downward and the right
        // one from layer 0 upward. At level 4, left layers 6–9 and right layers 0–3 are dark; at
        // level 10 every dot is dark.
        for (int i = 0; i < 10; i++) {
            int color = 9 - i >= level ? COLOR_LIGHT : COLOR_DARK;
            GradientDrawable dot = (GradientDrawable) leftVolumeDrawable.getDrawable(i);
            dot.setColor(color);
            leftVolumeDrawable.setDrawableByLayerId(leftVolumeDrawable.getId(i), dot);
            leftVolumeView.setImageDrawable(leftVolumeDrawable);

            color = i < level ? COLOR_DARK : COLOR_LIGHT;
            dot = (GradientDrawable) rightVolumeDrawable.getDrawable(i);
            dot.setColor(color);
            rightVolumeDrawable.setDrawableByLayerId(rightVolumeDrawable.getId(i), dot);
            rightVolumeView.setImageDrawable(rightVolumeDrawable);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The file is deleted only when save was not clicked, and the toast appears only when the
        // delete actually succeeded.
        if (!isSaved && deleteRecordFile() == 1) {
            ToastUtil.show("未点击保存，文件已删除");
        }
        // Cancelling the timers ends their background threads, so no more messages are posted
        // after dismissal.
        durationTask.cancel();
        durationTimer.cancel();
        levelTask.cancel();
        levelTimer.cancel();
    }

    @Override
    protected void beforeDismiss() {
        super.beforeDismiss();
    }

    /**
     * Returns 1 if the file was deleted, 0 if delete() failed, and -1 if there was no file or an
     * exception occurred. filePath and duration are reset in every case.
     */
    public int deleteRecordFile() {
        int deleteRs = -1;
        File file = getFile();
        try {
            if (file != null && file.exists()) {
                deleteRs = file.delete() ? 1 : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        filePath = "";
        duration = 0;
        return deleteRs;
    }

    private long lastClickTime = 0;

    /**
     * A rejected press does not move lastClickTime. With presses every 300 ms, the ones at 0 and
     * 600 ms are accepted and the one at 300 ms is refused.
     */
    public boolean isFrequentClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public int getDuration() {
        return duration;
    }

    public File getFile() {
        File mFile = null;
        try {
            // When filePath is still null, this constructor throws. The exception is swallowed and
            // null is returned, which deleteRecordFile() treats as no file.
            mFile = new File(filePath);
        } catch (Exception e) {
        }
        return mFile;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileId(String id) {
        fileId = id;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        titleText = findViewById(R.id.tv_titleOrTimes);
        leftVolumeView = findViewById(R.id.iv_left);
        rightVolumeView = findViewById(R.id.iv_right);
        recordButton = findViewById(R.id.ib_record);
        hintText = findViewById(R.id.tv_speak);
        cancelView = findViewById(R.id.tv_cancel);
        saveView = findViewById(R.id.tv_save);
        // Both timers start right away and keep running until onDismiss(). Their tasks simply
        // return while nothing is being recorded.
        durationTimer.schedule(durationTask, 0, 1000);
        levelTimer.schedule(levelTask, 0, 100);

        // The branches that return true consume the press. Otherwise the listener returns false,
        // so the button's own touch handling still runs.
        recordButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isFrequentClick()) {
                        ToastUtil.show("请不要频繁点击哦");
                        return true;
                    }

                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestRecordPermission();
                        // Turns the press into a cancel and consumes it, so no recording starts
                        // until permission is granted and the user presses again.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return true;
                    }

                    // Counters are reset before isRecording is set to true, so the timer threads
                    // count from zero for this take.
                    pressSeconds = 0;
                    duration = 0;
                    isRecording = true;
                    updateState(STATE_RECORDING);
                    File directory = new File(FileDirUtil.getRecordDir(fileId));
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    filePath = directory.getAbsolutePath() + File.separator + createFileName();
                    // The output path must be set before start() so the recorder writes to the
                    // file named above.
                    AudioRecorder.getInstance().setOutputFile(filePath);
                    AudioRecorder.getInstance().start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A release (or a cancelled gesture) under one second cancels the recording and
                    // returns to the idle layout.
                    if (pressSeconds < 1) {
                        isRecording = false;
                        ToastUtil.show("时间太短，录音失败");
                        updateState(STATE_IDLE);
                        AudioRecorder.getInstance().cancel();
                    } else if (isRecording) {
                        updateState(STATE_SAVED);
                        isRecording = false;
                        AudioRecorder.getInstance().stop();
                    }
                    break;
                default:
                    break;
            }
            return false;
        });

        // Dismissing with isSaved still false makes onDismiss() delete the recorded file.
        cancelView.setOnClickListener(v -> dismiss());

        saveView.setOnClickListener(v -> {
            Integer min = duration / 60;
            Integer second = duration % 60;
            String times = (min < 10 ? "0" + min : min + "") + ":" + (second < 10 ? "0" + second : second + "");
            // The listener receives the path, the length in seconds and the same mm:ss text shown
            // in the title before the popup closes.
            listener.onRecordSaved(filePath, duration, times);
            // Marked as saved so the cleanup in onDismiss() keeps the file.
            isSaved = true;
            dismiss();
        });
        // The popup opens in the idle layout with the record button active.
        updateState(STATE_IDLE);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_record_voice;
    }

    /**
     * Called on the main thread from the save click, and only once a recording has reached the
     * saved layout.
     */
    public interface RecordListener {
        public void onRecordSaved(String filePath, int length, String times);
    }
}
