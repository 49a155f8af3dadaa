/*
 * Lets an assistant teacher edit a course requirement as text plus an optional recorded voice
 * note, play the note back against a seek bar, and save it. The requirement bean from the launch
 * data is the shared state. Its play and pause flags and its position in milliseconds are read and
 * written by the click handlers, the seek-bar listener, the player listeners and a background
 * polling task that pushes the position onto the bar. A new recording stays a local file until
 * submit. It is then uploaded through the OSS helper, whose success callback swaps the remote URL
 * into the bean and saves; unchanged audio is saved directly. A successful save posts an event and
 * closes the screen, leaving by back deletes the local recording, and destroy stops polling and
 * releases the shared player.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lxj.xpopup.XPopup;
import com.lanrerix.common.dialog.BottomDialog;
import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.common.v1.util.AudioPlayerManager;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.v1.base.BaseActivity;
import com.lanrerix.common.v1.base.component.HeadComponent;
import com.lanrerix.common.v1.model.entity.BaseResponse;
import com.lanrerix.common.v1.upload.alibabaoss.AliOssHelper;
import com.lanrerix.common.v1.upload.alibabaoss.BaseVODUploadCallback;
import com.lanrerix.common.v1.upload.alibabaoss.common.UploadStateType;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;
import com.lanrerix.common.v1.widget.bubbleSeekBar.BubbleSeekBar;
import com.lanrerix.common.v1.widget.loadView.LoadView;
import com.lanrerix.common.v1.widget.loadView.LoadViewFactory;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailBean;
import com.lanrerix.teacher.assistant.network.ServiceFactory;
import com.lanrerix.teacher.assistant.ui.widget.RecordVoiceBottomPopup;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Nine views are bound through the generated view binding; play, pause and revoke are shown or
 * hidden as the audio state changes.
 */
public class CourseRequirementsActivity extends BaseActivity {
    @BindView(R.id.et_courseRequired)
    EditText et_courseRequired;     //编辑备注
    @BindView(R.id.tv_startTime)
    TextView tv_startTime;
    @BindView(R.id.bsb_voiceComment)
    BubbleSeekBar bsb_voiceComment;
    @BindView(R.id.tv_endTime)
    TextView tv_endTime;
    @BindView(R.id.tv_start)
    TextView tv_start;
    @BindView(R.id.tv_sumbitComment)
    TextView tv_sumbitComment;
    @BindView(R.id.tv_play)
    TextView tvPlay;
    @BindView(R.id.tv_pause)
    TextView tvPause;
    @BindView(R.id.tv_revoke)
    TextView tvRevoke;
    /**
     * Edited in place and shared by the listeners, the polling task and the upload callback;
     * besides text and audio it carries the play and pause flags and the playback position in
     * milliseconds.
     */
    private CourseScheduleDetailBean.AssistantTeacherRequirementBean requirement;
    Long courseScheduleId;
    /**
     * Created anew on each long press of the record button; non-null means a recording popup was
     * opened here, which the revoke, submit and exit paths test before touching the local file.
     */
    RecordVoiceBottomPopup voicePopup;
    /**
     * Shown when a submit starts, hidden on upload failure or when the save request finishes.
     */
    private LoadView loadingDialog;
    private AliOssHelper ossHelper;

    /**
     * 进度轮询定时器：播放中每 {@link #POLL_INTERVAL_MS} 毫秒刷新一次播放进度。
     */
    private Timer playTimer = null;
    private static final long POLL_INTERVAL_MS = 200L; //进度轮询间隔（毫秒）

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_course_requirements;
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadViewHelper.setTitle("课程要求");
        // The launch data must hold a parcelable under "requirement"; without it the next line
        // throws a NullPointerException.
        requirement = getData.getParcelable("requirement");
        courseScheduleId = requirement.getCourseScheduleId();
        et_courseRequired.setText(TextUtils.isEmpty(requirement.getRequirementInfo()) ? "" : requirement.getRequirementInfo());
        if (!TextUtils.isEmpty(requirement.getAudioUrl())) {
            // The bar's end is the duration in seconds as milliseconds minus one second: 12 s
            // gives 11000, shown as 00:11, the same cap the polling task applies.
            float endTime = toPlayerPosition(requirement.getAudioDuration() * 1000);
            tv_endTime.setText(formatTime(endTime));
            bsb_voiceComment.getConfigBuilder().max(endTime).build();
            // The bar and start label resume from the position stored on the bean.
            bsb_voiceComment.setProgress(requirement.getCurrentPosition());
            tv_startTime.setText(formatTime(requirement.getCurrentPosition()));
            tvPlay.setVisibility(View.VISIBLE);
        }

        // uploadCallback is a field initializer, so it already exists when the helper is created
        // here.
        ossHelper = ServiceFactory.createAliOssHelper(uploadCallback);
        loadingDialog = LoadViewFactory.create(1);
    }


    /**
     * Only failure and completion are acted on; the progress, retry and start overrides just defer
     * to the base class.
     */
    private final BaseVODUploadCallback uploadCallback = new BaseVODUploadCallback() {
        @Override
        public void onUploadFailed(UploadFileInfo fileInfo, String code, String message) {
            super.onUploadFailed(fileInfo, code, message);
            ossHelper.clear();
            loadingDialog.hide();
        }

        @Override
        public void onUploadProgress(UploadFileInfo fileInfo, long uploadedSize, long totalSize) {
            super.onUploadProgress(fileInfo, uploadedSize, totalSize);
        }

        @Override
        public void onUploadRetryResume(UploadFileInfo fileInfo) {
            super.onUploadRetryResume(fileInfo);
        }

        @Override
        public boolean onUploadStarted(UploadFileInfo fileInfo) {
            return super.onUploadStarted(fileInfo);
        }

        @Override
        public void onUploadSucceed(UploadFileInfo fileInfo) {
            super.onUploadSucceed(fileInfo);
            // A finished upload is still checked by status: failure clears the queue and hides the
            // dialog, success stores the remote URL in place of the local path and saves, and the
            // save request then hides the dialog.
            if (fileInfo.getStatus() == UploadStateType.FAIlURE) {
                showToast("文件上传失败");
                ossHelper.clear();
                loadingDialog.hide();
            } else if (fileInfo.getStatus() == UploadStateType.SUCCESS) {
                String fileUrl = ossHelper.getUrl(fileInfo.getObject());
                requirement.setAudioUrl(fileUrl);
                submitRequirement();
                ossHelper.clear();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The player is a shared singleton, so it is paused whenever the screen leaves the
        // foreground; the bean's flags are left as they are.
        AudioPlayerManager.getInstance().pause();
    }


    @Override
    protected void initListener() {
        super.initListener();
        tv_sumbitComment.setOnClickListener(view -> {
            // The text is trimmed before the emptiness check, so whitespace alone counts as empty.
            requirement.setRequirementInfo(et_courseRequired.getText().toString().trim());
            // A recording from the popup replaces any existing audio with its local file path and
            // marks the audio for upload.
            if (null != voicePopup && !TextUtils.isEmpty(voicePopup.getFilePath())) {
                requirement.setAudioUrl(voicePopup.getFilePath());
                requirement.setAudioDuration(voicePopup.getDuration());
                audioChanged = true;
            }
            if (TextUtils.isEmpty(requirement.getRequirementInfo()) && TextUtils.isEmpty(requirement.getAudioUrl())) {
                showToast("课程要求或语音至少提交一项");
                return;
            }
            loadingDialog.show();
            // New audio is uploaded first and the save runs from the upload callback; otherwise
            // the save runs at once. Example object name for schedule 12 and no id:
            // VIDEO/ASSISTANT/ANDROID/REQUIREMENT/C12_R0_<millis>.mp3.
            if (audioChanged) {
                //id为空时传0
                String fileNmae = "VIDEO/ASSISTANT/ANDROID/REQUIREMENT/C" + courseScheduleId + "_R" +
                        (null == requirement.getId() ? "0" : requirement.getId()) + "_" + System.currentTimeMillis() + ".mp3";
                ossHelper.add(requirement.getAudioUrl(), fileNmae);
                ossHelper.start();
            } else {
                submitRequirement();
            }
        });

        tvPlay.setOnClickListener(view -> {
            // Play swaps the buttons and starts polling before playback; a paused bean resumes the
            // player, anything else resets the bar's end and plays from the stored position.
            if (requirement == null || TextUtils.isEmpty(requirement.getAudioUrl())) return;
            setPlayingState(true);
            startProgressTimer();
            if (requirement.isPause()) {
                requirement.setPause(false);
                requirement.setPlay(true);
                AudioPlayerManager.getInstance().resume();    //继续播放
            } else {
                requirement.setPlay(true);
                float endTime = toPlayerPosition(requirement.getAudioDuration() * 1000);
                tv_endTime.setText(formatTime(endTime));
                bsb_voiceComment.getConfigBuilder().max(endTime).build();
                bsb_voiceComment.setProgress(requirement.getCurrentPosition());
                AudioPlayerManager.getInstance().play(requirement.getAudioUrl(), requirement.getCurrentPosition());
            }
        });
        // Only active playback is paused and stops polling, but the buttons switch back to play in
        // every case.
        tvPause.setOnClickListener(view -> {
            if (requirement.isPlay()) {
                requirement.setPlay(false);
                requirement.setPause(true);
                stopProgressTimer();
                AudioPlayerManager.getInstance().pause();
            }
            setPlayingState(false);
        });
        tvRevoke.setOnClickListener(view -> {
            // Revoking needs a recording made on this screen; audio that came with the bean cannot
            // be revoked here.
            if (null == voicePopup) return;
            // The configure block must return a value, so the lambda ends by returning null.
            BottomDialog.Companion.create(this, R.layout.dialog_remind).configure(dialog -> {
                dialog.findViewById(R.id.ll_end_course_dialog).setVisibility(View.VISIBLE);
                final TextView tvMsg = dialog.findViewById(R.id.tv_msg);
                tvMsg.setText("是否撤销当前录音？");
                dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                    // Confirming stops any playback first, then deletes the local file and clears
                    // URL and duration so the audio counts as absent; all three audio buttons are
                    // hidden.
                    if (requirement.isPlay()) {
                        requirement.setPlay(false);
                        requirement.setPause(true);
                        stopProgressTimer();
                        AudioPlayerManager.getInstance().pause();
                    }
                    voicePopup.deleteRecordFile();
                    requirement.setAudioUrl(null);
                    requirement.setAudioDuration(0);
                    tvRevoke.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.GONE);
                    tvPause.setVisibility(View.GONE);
                    showToast("撤销成功！");
                    dialog.dismiss();
                });
                dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
                return null;
            }).show();

        });

        // A long press opens a new recording popup; its callback stores the local path and
        // duration in seconds, takes the end label from the popup's own text, sets the bar's end
        // as in initView, then shows play and revoke. Returning true consumes the press.
        tv_start.setOnLongClickListener(view -> {
            voicePopup = new RecordVoiceBottomPopup(mContext, (filePath, duration, durationString) -> {
                requirement.setAudioUrl(filePath);
                requirement.setAudioDuration(duration);
                tv_endTime.setText(durationString);

                bsb_voiceComment.getConfigBuilder().max(toPlayerPosition(requirement.getAudioDuration() * 1000)).build();
                setPlayingState(false);
                tvRevoke.setVisibility(View.VISIBLE);
            });
            // The popup cannot be dismissed by touching outside it; its callback and animator
            // objects receive this activity.
            new XPopup.Builder(mContext).setPopupCallback(new CourseRequirementsFileIdUpdater(this))
                    .dismissOnTouchOutside(false).customAnimator(new CourseRequirementsPopupAnimator(this))
                    .asCustom(voicePopup).show();
            return true;
        });

        bsb_voiceComment.setOnProgressChangedListener(new BubbleSeekBar.ProgressChangeListener() {

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Every change, from dragging or polling, rewrites the start label; a user drag
                // also pauses playback and stops polling so the bar is not pulled back while
                // moving.
                tv_startTime.setText(formatTime(progress));
                if (fromUser) {
                    stopProgressTimer();
                    requirement.setPlay(false);
                    AudioPlayerManager.getInstance().pause();
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // On release polling restarts, the position is stored and the player seeks to it;
                // stopping first nulls the timer, so a fresh Timer is created rather than
                // scheduling onto a cancelled one, which Timer rejects.
                stopProgressTimer();
                startProgressTimer();
                requirement.setCurrentPosition(progress);
                requirement.setPlay(true);
                AudioPlayerManager.getInstance().seekTo(progress, requirement.getAudioUrl());
                bsb_voiceComment.setProgress(requirement.getCurrentPosition());
            }
        });

        // Both listeners sit on the shared player and act only while the bean's play flag is set.
        tv.danmaku.ijk.media.player.IjkMediaPlayer player = AudioPlayerManager.getInstance().getPlayer();
        // At the end the position returns to 0 and the play button reappears, so the next play
        // starts from the beginning.
        player.setOnCompletionListener(mediaPlayer -> {
            if (requirement.isPlay()) {
                requirement.setPlay(false);
                requirement.setCurrentPosition(0);
                setPlayingState(false);
                bsb_voiceComment.setProgress(requirement.getCurrentPosition());
                stopProgressTimer();
            }
        });
        //从头重新播放
        player.setOnErrorListener((mediaPlayer, what, extra) -> {
            // When the flag is clear the error is ignored; returning true reports it as handled
            // either way.
            if (requirement.isPlay()) {
                requirement.setCurrentPosition(0);
                bsb_voiceComment.setProgress(requirement.getCurrentPosition());
                AudioPlayerManager.getInstance().play(requirement.getAudioUrl(), 0);
            }
            return true;
        });
    }

    //时长（毫秒）减去一秒
    private int toPlayerPosition(int value) {
        return value - 1000;
    }

    /**
     * Returns the player's position capped at the bar's end: for a 10 s clip (10000 ms) the cap is
     * 9000, so a reading of 9400 gives 9000 and 3200 stays 3200. The local named min holds the
     * cap.
     */
    private int clampPosition(int value) {
        int min = toPlayerPosition(value);
        int max = (int) AudioPlayerManager.getInstance().getCurrentPosition();
        return min > max ? max : min;
    }

    /**
     * Timer runs tasks on its own thread, first at once and then every POLL_INTERVAL_MS. An
     * existing timer is reused after purge, which only drops cancelled tasks, so a further task is
     * added beside any still scheduled.
     */
    private void startProgressTimer() {
        if (null == playTimer) {
            playTimer = new Timer();
        } else {
            playTimer.purge();
        }
        playTimer.schedule(new ProgressPollingTask(requirement), 0, POLL_INTERVAL_MS);
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is nulled and the next start creates a
     * new one.
     */
    private void stopProgressTimer() {
        if (null != playTimer) {
            playTimer.cancel();
            playTimer = null;
        }
    }

    /**
     * 进度轮询任务：播放中读取当前播放位置，
     * 同步 {@link #bsb_voiceComment} 位置、{@link #tv_startTime} 文案与 {@link CourseScheduleDetailBean.AssistantTeacherRequirementBean#setCurrentPosition(int)}。
     */
    class ProgressPollingTask extends TimerTask {
        CourseScheduleDetailBean.AssistantTeacherRequirementBean requirement;
        int durationMs;

        ProgressPollingTask(CourseScheduleDetailBean.AssistantTeacherRequirementBean requirement) {
            this.requirement = requirement;
            this.durationMs = requirement.getAudioDuration() * 1000;
        }

        @Override
        public void run() {
            // Skips a tick when the player is not playing or the bean is not marked playing, for
            // example during a user drag or after onPause.
            if (!AudioPlayerManager.getInstance().isPlaying() || !requirement.isPlay()) {
                return;
            }
            int progress = clampPosition(durationMs);
            requirement.setCurrentPosition(progress);
            // The position is stored on the bean off the UI thread, while views are only touched
            // through runOnUiThread.
            runOnUiThread(() -> {
                bsb_voiceComment.setProgress(progress);
                tv_startTime.setText(formatTime(progress));
            });
        }
    }

    /** {@link #tvPlay} / {@link #tvPause} 仅显示其中一个，与 {@link #requirement} 的播放/暂停状态对齐。 */
    private void setPlayingState(boolean isPlaying) {
        tvPause.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        tvPlay.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    /**
     * Takes milliseconds and truncates to whole seconds: 75500 gives 75, shown as 01:15; minutes
     * are not wrapped into hours, so 100 minutes shows as 100:00.
     */
    private String formatTime(float value) {
        int time = (int) (value / 1000);
        return String.format("%02d:%02d", time / 60, time % 60);
    }


    /**
     * Set when a recording is taken into the bean on submit and only ever set to true; it chooses
     * the upload path and whether the local file is deleted after saving.
     */
    boolean audioChanged = false;

    /**
     * Wraps the bean's fields in an assistantTeacherRequirement object; id may be null for a new
     * requirement, and the session user id must parse as a long or Long.parseLong throws before
     * any request.
     */
    private void submitRequirement() {
        Map<String, Object> requirementParams = new HashMap<>();
        requirementParams.put("id", requirement.getId());
        requirementParams.put("courseScheduleId", courseScheduleId);
        requirementParams.put("userId", Long.parseLong(UserSession.getUserId()));
        requirementParams.put("requirementInfo", requirement.getRequirementInfo());
        requirementParams.put("audioUrl", requirement.getAudioUrl());
        requirementParams.put("audioDuration", requirement.getAudioDuration());
        Map<String, Object> params = new HashMap<>();
        params.put("assistantTeacherRequirement", requirementParams);
        // Bound to the activity lifecycle; onFinish hides the dialog with or without an error, and
        // success posts event 1003, deletes the uploaded local file and leaves the screen.
        ServiceFactory.createCourseApi().saveCourseScheduleRequirement(RequestBodies.toRequestBody(params)).compose(bindToLifecycle()).compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        loadingDialog.hide();
                    }

                    @Override
                    public void onSuccess(BaseResponse responseData) {
                        EventBusUtils.post(Event.create(1003));
                        if (null != voicePopup && audioChanged) {
                            voicePopup.deleteRecordFile();
                        }
                        onBack();
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // Leaving without saving deletes any local recording made on this screen.
        if (null != voicePopup) {
            voicePopup.deleteRecordFile();
        }
        super.onBackPressed();
    }

    @Override
    public void onHeadClick(HeadComponent.HeadButton head, View view) {
        // Only the left head button deletes the local recording; every press is still passed to
        // the base class.
        if (head == HeadComponent.HeadButton.LEFT) {
            if (null != voicePopup) {
                voicePopup.deleteRecordFile();
            }
        }
        super.onHeadClick(head, view);
    }

    @Override
    protected void onDestroy() {
        // Ends the progress polling and releases the shared player. onPause has already paused it.
        stopProgressTimer();
        AudioPlayerManager.getInstance().release();
        super.onDestroy();
    }


}
