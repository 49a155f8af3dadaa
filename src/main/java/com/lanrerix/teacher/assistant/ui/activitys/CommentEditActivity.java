/*
 * Lets a teacher rate one scheduled lesson with five star scores, attach classroom screenshots and
 * record two voice clips, then send it all to the server. initView reads the lesson record from
 * the launch bundle and sets up one player panel per clip. Both panels share the single
 * AudioPlayerManager player and one Timer, and each VoiceBean's play flag marks which clip
 * currently owns the player. On submit, local screenshot and audio paths are queued on the OSS
 * helper. Its success callback maps each path to its remote URL in formParams, and only then does
 * submitEvaluation post the form.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.ornolfr.ratingview.RatingView;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lanrerix.common.dialog.BottomDialog;
import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.common.v1.util.AudioPlayerManager;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.util.picture.PictureSelectHelper;
import com.lanrerix.common.v1.base.BaseActivity;
import com.lanrerix.common.v1.base.component.HeadComponent;
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader;
import com.lanrerix.common.v1.model.entity.BaseResponse;
import com.lanrerix.common.v1.upload.alibabaoss.AliOssHelper;
import com.lanrerix.common.v1.upload.alibabaoss.BaseVODUploadCallback;
import com.lanrerix.common.v1.upload.alibabaoss.common.UploadStateType;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;
import com.lanrerix.common.v1.widget.bubbleSeekBar.BubbleSeekBar;
import com.lanrerix.common.v1.widget.loadView.LoadView;
import com.lanrerix.common.v1.widget.loadView.LoadViewFactory;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.model.entity.CommentListBean;
import com.lanrerix.teacher.assistant.model.entity.VoiceBean;
import com.lanrerix.teacher.assistant.network.ServiceFactory;
import com.lanrerix.teacher.assistant.ui.widget.RecordVoiceBottomPopup;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 档期点评
 */
public class CommentEditActivity extends BaseActivity {
    @BindView(R.id.middleMainView)
    TextView tv_title;

    @BindView(R.id.tv_courseName)
    TextView tv_courseName;

    @BindView(R.id.tv_times)
    TextView tv_times;

    @BindView(R.id.iv_head)
    ImageView iv_head;

    @BindView(R.id.tv_hisComment)
    TextView tv_hisComment;

    @BindView(R.id.tv_studentName)
    TextView tv_studentName;

    @BindView(R.id.tv_sex)
    TextView tv_sex;

    @BindView(R.id.tv_age)
    TextView tv_age;

    @BindView(R.id.rb_classPerformance)
    RatingView rb_classPerformance;

    @BindView(R.id.rb_noteAccuracy)
    RatingView rb_noteAccuracy;

    @BindView(R.id.rb_rhythmAccuracy)
    RatingView rb_rhythmAccuracy;

    @BindView(R.id.rb_coheren)
    RatingView rb_coheren;

    @BindView(R.id.rb_handShape)
    RatingView rb_handShape;

    @BindView(R.id.rv_courseScreensho)
    RecyclerView rv_courseScreensho;

    @BindView(R.id.tv_start)
    TextView tv_start;

    @BindView(R.id.tv_start1)
    TextView tv_start1;

    @BindView(R.id.tv_endTime)
    TextView tv_endTime;

    @BindView(R.id.tv_endTime1)
    TextView tv_endTime1;

    @BindView(R.id.tv_classPerformanceDesc)
    TextView tv_classPerformanceDesc;

    @BindView(R.id.tv_noteAccuracyDesc)
    TextView tv_noteAccuracyDesc;

    @BindView(R.id.tv_rhythmAccuracyDesc)
    TextView tv_rhythmAccuracyDesc;

    @BindView(R.id.tv_coherenDesc)
    TextView tv_coherenDesc;

    @BindView(R.id.tv_handShapeDesc)
    TextView tv_handShapeDesc;

    @BindView(R.id.tv_revoke)
    TextView tvRevoke;

    @BindView(R.id.tv_revoke1)
    TextView tvRevoke1;

    @BindView(R.id.tv_startTime)
    TextView tv_startTime;

    @BindView(R.id.tv_startTime1)
    TextView tv_startTime1;

    @BindView(R.id.tv_play)
    TextView tvPlay;

    @BindView(R.id.tv_play1)
    TextView tvPlay1;

    @BindView(R.id.tv_pause)
    TextView tvPause;

    @BindView(R.id.tv_pause1)
    TextView tvPause1;

    @BindView(R.id.bsb_leaveMsg)
    BubbleSeekBar bsb_leaveMsg;

    @BindView(R.id.bsb_voiceComment)
    BubbleSeekBar bsb_voiceComment;

    @BindView(R.id.tv_sumbitComment)
    RelativeLayout tv_sumbitComment;


    /**
     * Lesson record read from the launch bundle; its id becomes courseScheduleId and its student
     * fields fill the header.
     */
    private CommentListBean.DataBean commentData;
    /**
     * 上课表现 5分制
     */
    private int overallLevel = 0;
    /**
     * 音符准确率 5分制
     */
    private int noteAccuracyLevel = 0;
    /**
     * 节奏准确率 5分制
     */
    private int rhythmAccuracyLevel = 0;
    /**
     * 连贯性 5分制
     */
    private int continuityLevel = 0;
    /**
     * 手型 5分制
     */
    private int handShapeLevel = 0;
    /**
     * 记录音频播放进度定时器
     */
    private Timer timer = new Timer();
    /**
     * 点评录音（类型"1"）与给主课老师的留言录音（类型"2"）
     */
    private List<VoiceBean> voiceBeans = new ArrayList<>();
    /**
     * Holds one map per screenshot with the keys "img", "isContent", "isCut", "isCompressed" and
     * "del_flag". convert casts the flags to boolean and the click handlers call toString on
     * "img", so each map needs all of them.
     */
    ScreenshotAdapter screenshotAdapter;

    /**
     * Footer shown after the last screenshot; tapping it opens picture selection.
     */
    private View footerView;
    /**
     * 课程表ID
     */
    Long courseScheduleId;
    /**
     * Upload queue built in initView around uploadCallback. Files are added on each submit, and
     * the queue is cleared after the form is sent or after any upload fails.
     */
    private AliOssHelper ossHelper;
    /**
     * Shown once submit passes the score checks, and hidden by onUploadFailed or when the save
     * request finishes.
     */
    private LoadView loadingDialog;
    /**
     * Upload results: key "0" holds the list of screenshot URLs, and a VoiceBean type ("1" or "2")
     * holds that clip's URL. submitEvaluation reads exactly these keys.
     */
    private Map<String, Object> formParams = new HashMap<>();


    /**
     * Null until the first long press on the comment record button, so its revoke button does
     * nothing before a recording exists. Each long press replaces it with a new popup.
     */
    RecordVoiceBottomPopup voiceCommentPopup;
    /**
     * Null until the first long press on the message record button; later long presses replace it.
     */
    RecordVoiceBottomPopup leaveMsgPopup;


    @Override
    protected ImmersionBar barBuilder(ImmersionBar immersionBar) {
        // Only the status bar colour is changed on top of the base settings.
        return super.barBuilder(immersionBar)
                .statusBarColor(R.color.themcolor);

    }

    @Override
    protected void initView() {
        super.initView();
        // The header view and its root are both painted with the theme colour, with a white back
        // icon and white title text.
        mHeadViewHelper.setTitle(getString(R.string.comments_edit_title));
        mHeadViewHelper.getHeadView().setBackgroundColor(loadColor(R.color.themcolor));
        mHeadViewHelper.getHeadRootView().setBackgroundColor(loadColor(R.color.themcolor));
        mHeadViewHelper.setLeftIcon(R.drawable.head_back_white_icon);
        mHeadViewHelper.setRightVisible(true);
        mHeadViewHelper.setRightIcon(R.drawable.ic_share);
        tv_title.setTextColor(loadColor(R.color.white));
        // getData must hold a "comment" parcelable; if it is missing, commentData is null and the
        // next line throws.
        commentData = getData.getParcelable("comment");
        courseScheduleId = commentData.getId();
        // Screenshots scroll horizontally, with the add footer always at the end.
        screenshotAdapter = new ScreenshotAdapter();
        screenshotAdapter.setAnimationEnable(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_courseScreensho.setLayoutManager(layoutManager);
        // Inflated against the list for its layout params but not attached, because the adapter
        // adds it as a footer.
        footerView = getLayoutInflater().inflate(R.layout.item_course_screensho_footer, rv_courseScreensho, false);
        screenshotAdapter.addFooterView(footerView);
        rv_courseScreensho.setAdapter(screenshotAdapter);
        // Index 0 holds the lesson comment clip (type "1") and index 1 the message clip (type
        // "2"). These indexes are the playerType values that the panels, the timer task and the
        // seek bars use to find their clip.
        voiceBeans.add(new VoiceBean(courseScheduleId, "1"));
        voiceBeans.add(new VoiceBean(courseScheduleId, "2"));

        // Ties the upload queue to uploadCallback, which drives the rest of submit.
        ossHelper = ServiceFactory.createAliOssHelper(uploadCallback);
        loadingDialog = LoadViewFactory.create(1);
        showStudentInfo();
        // Each panel captures its own VoiceBean and index in its listeners.
        initVoiceCommentPlayer(voiceBeans.get(0), 0);
        initLeaveMsgPlayer(voiceBeans.get(1), 1);
        // Both seek bars start disabled with a maximum of 0. PlayClickListener sets the real
        // maximum and enables the bar when a recording is played.
        setViewEnabled(bsb_voiceComment, false);
        setViewEnabled(bsb_leaveMsg, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_comments_edit;
    }


    @Override
    protected void initListener() {
        super.initListener();
        // Opens the history page, passing a string under the key "COURSR_ID".
        tv_hisComment.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("COURSR_ID", "1231");
            goToPage(CommentsHistoryActivity.class, bundle, false);

        });

        // Tapping a screenshot first hides every delete badge. It then opens
        // CatalogDetailsActivity read-only on the full list of image paths, starting at the tapped
        // position.
        screenshotAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<Map<String, Object>> datas = (List<Map<String, Object>>) adapter.getData();
            for (Map<String, Object> map : datas) {
                map.put("del_flag", false);
            }
            ArrayList<String> screenshots = new ArrayList<>();
            for (Map<String, Object> map : datas) {
                screenshots.add(map.get("img").toString());
            }
            adapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("data", screenshots);
            bundle.putString("title", "课堂截图");
            bundle.putInt("position", position);
            bundle.putBoolean("editable", false);
            bundle.putLong("courseScheduleId", courseScheduleId);
            goToPage(CatalogDetailsActivity.class, bundle, false);
        });
        // A long press marks only this item for deletion, so convert shows its delete icon.
        // Returning true reports the long press as handled.
        screenshotAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            Map<String, Object> data = (Map<String, Object>) adapter.getItem(position);
            data.put("del_flag", true);
            ((BaseQuickAdapter) adapter).setData(position, data);
            return true;
        });

        footerView.setOnClickListener(v -> PictureSelectHelper.selectPictures(this, new CommentEditPictureResultListener(this)));

        // Completion and error handlers sit on the shared player, so they act on whichever
        // VoiceBean has its play flag set rather than on a fixed panel.
        final tv.danmaku.ijk.media.player.IjkMediaPlayer player = AudioPlayerManager.getInstance().getPlayer();
        // When a clip ends, it is rewound to 0, the timer stops, and its panel shows the play
        // button again, so the next tap starts from the beginning.
        player.setOnCompletionListener(mp -> {
            for (int i = 0; i < voiceBeans.size(); i++) {
                VoiceBean voiceBean = voiceBeans.get(i);
                if (voiceBean.isPlay()) {
                    voiceBean.setPlay(false);
                    voiceBean.setCurrentPosition(0);
                    stopTimer();
                    // Type "1" is the comment panel; any other type drives the message panel.
                    if (voiceBeans.get(i).getType().equals("1")) {
                        bsb_voiceComment.setProgress(voiceBeans.get(i).getCurrentPosition());
                        updateVoiceCommentButtons(false);
                    } else {
                        bsb_leaveMsg.setProgress(voiceBeans.get(i).getCurrentPosition());
                        updateLeaveMsgButtons(false);
                    }
                }
            }
        });
        // On a playback error the playing clip restarts from 0 at the same URL. Returning true
        // tells the player the error was handled.
        player.setOnErrorListener((mp, what, extra) -> {
            for (int i = 0; i < voiceBeans.size(); i++) {
                VoiceBean voiceBean = voiceBeans.get(i);
                if (voiceBean.isPlay()) {
                    voiceBean.setCurrentPosition(0);
                    AudioPlayerManager.getInstance().play(voiceBean.getAudioUrl(), 0);
                    if (voiceBeans.get(i).getType().equals("1")) {
                        bsb_voiceComment.setProgress(voiceBeans.get(i).getCurrentPosition());
                    } else {
                        bsb_leaveMsg.setProgress(voiceBeans.get(i).getCurrentPosition());
                    }
                }
            }
            return true;
        });

        // The rating arrives as a float and the cast truncates it, so 3.5 becomes 3. The label
        // beside the stars follows the new level.
        rb_classPerformance.setOnRatingChangedListener((ratingView, rating) -> {
            overallLevel = (int) rating;
            tv_classPerformanceDesc.setText(getRatingDesc(overallLevel));
        });

        rb_noteAccuracy.setOnRatingChangedListener((ratingView, rating) -> {
            noteAccuracyLevel = (int) rating;
            tv_noteAccuracyDesc.setText(getRatingDesc(noteAccuracyLevel));
        });

        rb_rhythmAccuracy.setOnRatingChangedListener((ratingView, rating) -> {
            rhythmAccuracyLevel = (int) rating;
            tv_rhythmAccuracyDesc.setText(getRatingDesc(rhythmAccuracyLevel));
        });

        rb_coheren.setOnRatingChangedListener((ratingView, rating) -> {
            continuityLevel = (int) rating;
            tv_coherenDesc.setText(getRatingDesc(continuityLevel));
        });

        rb_handShape.setOnRatingChangedListener((ratingView, rating) -> {
            handShapeLevel = (int) rating;
            tv_handShapeDesc.setText(getRatingDesc(handShapeLevel));
        });

        // The five scores are checked in display order; the first one still at 0 stops submit with
        // a toast naming it.
        tv_sumbitComment.setOnClickListener(view -> {
            if (overallLevel <= 0) {
                showToast("请打分上课表现");
                return;
            }
            if (noteAccuracyLevel <= 0) {
                showToast("请打分音符准确率");
                return;
            }
            if (rhythmAccuracyLevel <= 0) {
                showToast("请打分节奏准确率");
                return;
            }
            if (continuityLevel <= 0) {
                showToast("请打分连贯性");
                return;
            }
            if (handShapeLevel <= 0) {
                showToast("请打分手型");
                return;
            }

            loadingDialog.show();
            // URLs of an earlier, failed submit are dropped, so each file is sent once and a
            // revoked recording not at all.
            formParams.clear();
            // Each non-empty screenshot path is queued under
            // image/courseScheduleEvaluation/<year><month>/ANDROID-<millis><index>.jpg. The month
            // is zero-padded, so month 3 gives "03" and month 12 stays "12". The index follows the
            // millisecond stamp directly: millis 1000 and index 2 give ANDROID-10002.jpg.
            Stream.of(screenshotAdapter.getData()).forEachIndexed((index, map) -> {
                String path = map.get("img").toString();
                if (!TextUtils.isEmpty(path)) {
                    final Calendar calendar = Calendar.getInstance();
                    final String year = "" + calendar.get(Calendar.YEAR);
                    String month = "" + (calendar.get(Calendar.MONTH) + 1);
                    final String source = "image/courseScheduleEvaluation/" + year + (month.length() == 1 ? "0" : "") + month + "/" + "ANDROID-" + System.currentTimeMillis() + index + ".jpg";
                    ossHelper.add(path, source);
                }
            });
            // Clips with an empty audio URL, never recorded or revoked, are skipped. For the
            // others, the clip type "1" or "2" takes the place of the index in the name, with a
            // .mp3 suffix.
            for (VoiceBean item : voiceBeans) {
                String path = item.getAudioUrl();
                if (!TextUtils.isEmpty(path)) {
                    final Calendar calendar = Calendar.getInstance();
                    final String year = "" + calendar.get(Calendar.YEAR);
                    String month = "" + (calendar.get(Calendar.MONTH) + 1);
                    final String source = "audio/courseScheduleEvaluation/" + year + (month.length() == 1 ? "0" : "") + month + "/" + "ANDROID-" + System.currentTimeMillis() + item.getType() + ".mp3";
                    ossHelper.add(path, source);
                }
            }

            // With nothing to upload, the form goes out at once; otherwise submitEvaluation runs
            // from onUploadSucceed once every file is done.
            if (ossHelper.listFiles().size() == 0) {
                submitEvaluation();
            } else {
                ossHelper.start();
            }

        });

    }


    /**
     * Receives upload events from ossHelper; progress, start and retry only defer to the base
     * class.
     */
    private final BaseVODUploadCallback uploadCallback = new BaseVODUploadCallback() {
        @Override
        public void onUploadProgress(UploadFileInfo info, long uploaded, long total) {
            super.onUploadProgress(info, uploaded, total);
        }

        @Override
        public boolean onUploadStarted(UploadFileInfo info) {

            return super.onUploadStarted(info);
        }

        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            // One failed file empties the whole queue and hides the loading view, so the next
            // submit queues and uploads every file again.
            super.onUploadFailed(info, code, message);
            ossHelper.clear();
            loadingDialog.hide();
        }

        @Override
        public void onUploadRetryResume(UploadFileInfo info) {
            super.onUploadRetryResume(info);
        }

        @Override
        public void onUploadSucceed(UploadFileInfo info) {
            super.onUploadSucceed(info);
            // Runs after each finished file. The scan counts SUCCESS entries and stops at the
            // first FAIlURE. With three queued files, the first two callbacks see counts 1 and 2
            // and do nothing; the third sees 3 and builds the form.
            boolean failureFlag = false;
            int successSize = 0;
            for (UploadFileInfo item : ossHelper.listFiles()) {
                if (item.getStatus() == UploadStateType.FAIlURE) {
                    failureFlag = true;
                    break;
                } else if (item.getStatus() == UploadStateType.SUCCESS) {
                    successSize++;
                }
            }
            if (successSize == ossHelper.listFiles().size()) {
                // Screenshots are matched to uploads by local file path, so their URLs join the
                // "0" list in adapter order.
                for (Map<String, Object> map : screenshotAdapter.getData()) {
                    String path = map.get("img").toString();
                    if (!TextUtils.isEmpty(path)) {
                        for (UploadFileInfo uploadFileInfo : ossHelper.listFiles()) {
                            if (path.equals(uploadFileInfo.getFilePath())) {
                                String url = ossHelper.getUrl(uploadFileInfo.getObject());
                                List<String> lists;
                                if (formParams.containsKey("0") && formParams.get("0") != null) {
                                    lists = (List<String>) formParams.get("0");
                                } else {
                                    lists = new ArrayList<>();
                                }
                                lists.add(url);
                                formParams.put("0", lists);
                                break;
                            }
                        }
                    }
                }

                // Each clip's URL goes under its type key, which submitEvaluation reads as "1" for
                // the lesson comment and "2" for the message.
                for (VoiceBean item : voiceBeans) {
                    String path = item.getAudioUrl();
                    String type = item.getType();
                    if (!TextUtils.isEmpty(path)) {
                        for (UploadFileInfo uploadFileInfo : ossHelper.listFiles()) {
                            if (path.equals(uploadFileInfo.getFilePath())) {
                                String url = ossHelper.getUrl(uploadFileInfo.getObject());
                                formParams.put(type, url);
                                break;
                            }
                        }
                    }
                }


                submitEvaluation();
                // Cleared right after the request is dispatched, so a later submit starts from an
                // empty queue.
                ossHelper.clear();
            } else if (failureFlag) {
                showToast("文件上传失败");
            }
        }
    };

    /**
     * Builds the save request from courseScheduleId, the five levels and formParams. The flower
     * count is sent as 0 and the description as empty. A missing key becomes an empty list or an
     * empty string, which is what a submit without uploads sends.
     */
    private void submitEvaluation() {
        Map<String, Object> param = new HashMap<>();
        param.put("courseScheduleId", courseScheduleId);//课程表ID
        param.put("evaluationOverallLevel", overallLevel);//上课表现
        param.put("evaluationMusicalNoteLevel", noteAccuracyLevel);//音符准确率
        param.put("evaluationMusicalRhythmLevel", rhythmAccuracyLevel);//节奏准确率
        param.put("evaluationMusicalContinuityLevel", continuityLevel);//连贯性
        param.put("evaluationHandTypeLevel", handShapeLevel);//手型
        param.put("praiseFlowerCount", 0);//花朵
        param.put("evaluationDescription", "");//文字描述
        param.put("screenshotUrls", formParams.containsKey("0") ? (List<String>) formParams.get("0") : new ArrayList<>());//截图地址
        param.put("evaluationAudioUrl", formParams.containsKey("1") ? formParams.get("1").toString() : "");//点评录音地址
        param.put("toMajorTeacherAudioUrl", formParams.containsKey("2") ? formParams.get("2").toString() : "");//给主课老师的留言录音地址
        // The request is bound to the activity lifecycle. onFinish hides the loading view whether
        // or not the call failed. Only onSuccess posts event 1005, deletes both local recordings
        // and leaves the page.
        ServiceFactory.createTestServerApi().saveTeacherEvaluation(RequestBodies.toRequestBody(param)).compose(bindToLifecycle()).compose(RxUtils.applyNetworkTransform()).subscribe(new BaseObserver<BaseResponse>() {
            @Override
            public void onFinish(boolean hasError) {
                super.onFinish(hasError);
                loadingDialog.hide();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                EventBusUtils.post(Event.create(1005));
                if (voiceCommentPopup != null) {
                    voiceCommentPopup.deleteRecordFile();
                }
                if (leaveMsgPopup != null) {
                    leaveMsgPopup.deleteRecordFile();
                }
                onBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving with the system back button discards local recordings; only popups that were
        // opened have a file to delete.
        if (voiceCommentPopup != null) {
            voiceCommentPopup.deleteRecordFile();
        }
        if (leaveMsgPopup != null) {
            leaveMsgPopup.deleteRecordFile();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first, so the progress task stops polling the player before the
        // shared player is released.
        stopTimer();
        AudioPlayerManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onHeadClick(HeadComponent.HeadButton headButton, View v) {
        super.onHeadClick(headButton, v);
        // The base handler runs first; the left header button then discards recordings, as the
        // back button does.
        if (headButton == HeadComponent.HeadButton.LEFT) {
            if (voiceCommentPopup != null) {
                voiceCommentPopup.deleteRecordFile();
            }
            if (leaveMsgPopup != null) {
                leaveMsgPopup.deleteRecordFile();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the player is paused here, and the play flags and timer stay as they are. Each
        // timer tick then returns early while the player is not playing.
        AudioPlayerManager.getInstance().pause();
    }

    /**
     * Maps a level from 1 to 5 to its label; 0, the unrated start value, and any other number get
     * "未评价".
     */
    private String getRatingDesc(int rating) {
        switch (rating) {
            case 1:
                return "还要努力";
            case 2:
                return "继续加油";
            case 3:
                return "不错哦";
            case 4:
                return "很棒";
            case 5:
                return "非常棒";
            default:
                return "未评价";
        }
    }

    /**
     * A cancelled Timer accepts no new tasks, so the field is nulled and startProgressTimer builds
     * a fresh one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Shows exactly one of the message panel's buttons: pause while playing, play otherwise.
     */
    private void updateLeaveMsgButtons(boolean isPlaying) {
        tvPause1.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        tvPlay1.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    /**
     * Same rule for the comment panel's pause and play buttons.
     */
    private void updateVoiceCommentButtons(boolean isPlaying) {
        tvPause.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        tvPlay.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    /**
     * 进度条位置：取 total 减一秒 与播放器返回值中的较小者
     */
    private int clampProgress(int total) {
        // total minus 1000 matches the seek bar maximum set from getRemainingMillis, and the
        // player position caps it. A 10 s clip gives 9000; at player position 4200 the result is
        // 4200, and at 9600 it is 9000, so the bar never passes its maximum.
        int currentProgress = Math.abs(total - 1000);

        int maxDuration = (int) AudioPlayerManager.getInstance().getCurrentPosition();
        if (currentProgress > maxDuration) {
            currentProgress = maxDuration;
        }
        return currentProgress;
    }


    /**
     * Binds one screenshot thumbnail per map, with a delete badge.
     */
    class ScreenshotAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

        public ScreenshotAdapter() {
            super(R.layout.item_song_image_edit, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String, Object> item) {
            String path = item.get("img").toString();
            // Paths flagged as content, cropped or compressed are loaded as plain strings; all
            // others are parsed into a Uri first.
            GlideImageLoader.with(mContext)
                    .load(((boolean) item.get("isContent") || (boolean) item.get("isCut") || (boolean) item.get("isCompressed")) ? path : Uri.parse(path))
                    .into((ImageView) helper.getView(R.id.iv_songImage));
            // The badge shows only while del_flag is true, which a long press sets and a tap
            // clears.
            helper.setVisible(R.id.iv_delete, (boolean) item.get("del_flag"));
            // The delete icon removes this map from the adapter's list.
            helper.getView(R.id.iv_delete).setOnClickListener(view1 -> remove(item));
        }
    }


    /**
     * Updates one panel's bar and elapsed label every 200 ms on the Timer thread. The duration is
     * fixed when the task is built, in milliseconds from the clip's seconds: 12 s gives 12000.
     */
    class ProgressTimerTask extends TimerTask {

        VoiceBean voiceBean;

        int durationMs;

        private int playerType;

        ProgressTimerTask(VoiceBean voiceBean, int playerType) {
            this.voiceBean = voiceBean;
            this.playerType = playerType;
            durationMs = voiceBean.getAudioDuration() * 1000;
        }

        @Override
        public void run() {
            boolean isPlaying = AudioPlayerManager.getInstance().isPlaying();
            // Skips the tick when the player is idle or this clip no longer holds the play flag,
            // leaving the bar where it was.
            if (!isPlaying || !voiceBean.isPlay()) {
                return;
            }

            int currentProgress = clampProgress(durationMs);
            voiceBean.setCurrentPosition(currentProgress);
            // Timer tasks run off the main thread, so views are updated through runOnUiThread;
            // playerType 0 drives the comment panel and 1 the message panel.
            runOnUiThread(() -> {
                if (playerType == 0) {
                    bsb_voiceComment.setProgress(currentProgress);
                    tv_startTime.setText(formatTime(currentProgress));
                } else if (playerType == 1) {
                    bsb_leaveMsg.setProgress(currentProgress);
                    tv_startTime1.setText(formatTime(currentProgress));
                }
            });
        }
    }

    private void showStudentInfo() {

        GlideImageLoader.with(this)
                .load(commentData.getUserPhotoUrl())
                .placeholder(R.drawable.ic_xuesheng1)
                .error(R.drawable.ic_xuesheng1)
                .circleCrop()
                .into(iv_head);
        // Falls back to "匿名" when the student name is empty.
        tv_studentName.setText(TextUtils.isEmpty(commentData.getStudentName()) ? "匿名" : commentData.getStudentName());
        // An empty date or duration text becomes "", and the two are joined with a space.
        tv_times.setText((TextUtils.isEmpty(commentData.getCourseDateDesc()) ? "" : commentData.getCourseDateDesc()) + " " + (!TextUtils.isEmpty(commentData.getCourseDurationDesc()) ? commentData.getCourseDurationDesc() : ""));
        tv_studentName.setText("姓名：" + (!TextUtils.isEmpty(commentData.getStudentName()) ? commentData.getStudentName() : "匿名"));

        // Gender 1 shows "男"; any other value shows "女".
        tv_sex.setText("性别：" + (commentData.getUserGender() == 1 ? "男" : "女"));

        // A null age is shown as 0.
        tv_age.setText("年龄：" + (commentData.getAge() == null ? 0 : commentData.getAge()) + "岁");
    }

    /**
     * 给主课老师的留言录音
     */
    private void initLeaveMsgPlayer(VoiceBean voiceBean, final int playerType) {
        // The panel starts at 00:00 with a bar maximum of 0 until a clip is played.
        tv_endTime1.setText(formatTime(0));
        bsb_leaveMsg.getConfigBuilder().max(0).build();
        bsb_leaveMsg.setProgress(voiceBean.getCurrentPosition());
        tv_startTime1.setText(formatTime(voiceBean.getCurrentPosition()));
        tvPlay1.setOnClickListener(new PlayClickListener(voiceBean, playerType));
        // Pause leaves the clip's currentPosition at the last timer tick, so the next play resumes
        // from there.
        tvPause1.setOnClickListener(v -> {
            if (voiceBean.isPlay()) {
                stopTimer();
                voiceBean.setPlay(false);
                voiceBean.setPause(true);
                AudioPlayerManager.getInstance().pause();
            }
            updateLeaveMsgButtons(false);
        });
        // Revoke asks for confirmation in a bottom dialog, and only once a recording popup exists.
        tvRevoke1.setOnClickListener(v -> {
            if (leaveMsgPopup != null) {
                BottomDialog.Companion.create(mContext, R.layout.dialog_remind)
                        .configure(d -> {
                            d.findViewById(R.id.ll_end_course_dialog).setVisibility(View.VISIBLE);
                            ((TextView) d.findViewById(R.id.tv_msg)).setText("是否撤销当前录音？");
                            d.findViewById(R.id.btn_cancel).setOnClickListener(view -> d.dismiss());
                            d.findViewById(R.id.btn_submit).setOnClickListener(view -> {
                                if (voiceBean.isPlay()) {
                                    voiceBean.setPlay(false);
                                    voiceBean.setPause(true);
                                    stopTimer();
                                    AudioPlayerManager.getInstance().pause();
                                }
                                // Deleting the file and clearing audioUrl makes submit skip this
                                // clip and makes the play button do nothing after the initial
                                // pause.
                                leaveMsgPopup.deleteRecordFile();
                                voiceBean.setAudioUrl("");
                                tvRevoke1.setVisibility(View.GONE);
                                tvPlay1.setVisibility(View.GONE);
                                tvPause1.setVisibility(View.GONE);
                                tv_endTime1.setText("00:00");
                                showToast("撤销成功！");
                                d.dismiss();
                            });
                            // Returns null because the configure block expects Kotlin's Unit.
                            return null;
                        }).show();
            }
        });

        // A long press opens a new recording popup that touches outside cannot dismiss. When
        // recording finishes, it stores the file path, the length in seconds and the display
        // duration, shows the play button and reveals revoke.
        tv_start1.setOnLongClickListener(v -> {
            leaveMsgPopup = new RecordVoiceBottomPopup(mContext, (url, second, duration) -> {
                voiceBean.setAudioUrl(url);
                voiceBean.setAudioDuration(second);
                tv_endTime1.setText(duration);
                updateLeaveMsgButtons(false);
                tvRevoke1.setVisibility(View.VISIBLE);
            });
            new XPopup.Builder(mContext)
                    .setPopupCallback(new CommentEditLeaveMsgFileIdUpdater(this))
                    .dismissOnTouchOutside(false)
                    .customAnimator(new CommentEditPopupAnimator(this))
                    .asCustom(leaveMsgPopup).show();
            return true;
        });


        bsb_leaveMsg.setOnProgressChangedListener(new BubbleSeekBar.ProgressChangeListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Timer-driven setProgress also arrives here with fromUser false and only updates
                // the label. A user drag also stops the timer, clears the play flag and pauses, so
                // ticks do not move the bar during the drag.
                tv_startTime1.setText(formatTime(progress));
                if (fromUser) {
                    stopTimer();
                    voiceBean.setPlay(false);
                    AudioPlayerManager.getInstance().pause();
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // On release the timer restarts, any other clip marked as playing loses its flag,
                // and the player seeks this clip's URL to the released position in milliseconds,
                // the bar's unit.
                stopTimer();
                startProgressTimer(playerType);
                for (int index = 0; index < voiceBeans.size(); index++) {
                    VoiceBean item = voiceBeans.get(index);
                    if (item.isPlay() && index != playerType) {
                        item.setPlay(false);
                        voiceBean.setCurrentPosition(0);
                    }
                }
                voiceBean.setPlay(true);
                AudioPlayerManager.getInstance().seekTo(progress, voiceBean.getAudioUrl());
            }
        });
    }

    /**
     * 课堂点评录音
     */
    private void initVoiceCommentPlayer(VoiceBean voiceBean, final int playerType) {
        // Same setup as initLeaveMsgPlayer, using the comment panel's views and voiceCommentPopup.
        tv_endTime.setText(formatTime(0));
        bsb_voiceComment.getConfigBuilder().max(0).build();
        bsb_voiceComment.setProgress(voiceBean.getCurrentPosition());
        tv_startTime.setText(formatTime(voiceBean.getCurrentPosition()));
        tvPlay.setOnClickListener(new PlayClickListener(voiceBean, playerType));
        tvPause.setOnClickListener(view -> {
            if (voiceBean.isPlay()) {
                voiceBean.setPlay(false);
                voiceBean.setPause(true);
                stopTimer();
                AudioPlayerManager.getInstance().pause();
            }
            updateVoiceCommentButtons(false);
        });

        // Same confirm-and-revoke flow as the message panel, acting on voiceCommentPopup and this
        // clip.
        tvRevoke.setOnClickListener(v -> {
            if (voiceCommentPopup != null) {
                BottomDialog.Companion.create(mContext, R.layout.dialog_remind)
                        .configure(d -> {
                            d.findViewById(R.id.ll_end_course_dialog).setVisibility(View.VISIBLE);
                            ((TextView) d.findViewById(R.id.tv_msg)).setText("是否撤销当前录音？");
                            d.findViewById(R.id.btn_cancel).setOnClickListener(view -> d.dismiss());
                            d.findViewById(R.id.btn_submit).setOnClickListener(view -> {
                                if (voiceBean.isPlay()) {
                                    voiceBean.setPlay(false);
                                    voiceBean.setPause(true);
                                    stopTimer();
                                    AudioPlayerManager.getInstance().pause();
                                }
                                voiceCommentPopup.deleteRecordFile();
                                voiceBean.setAudioUrl("");
                                tvRevoke.setVisibility(View.GONE);
                                tvPlay.setVisibility(View.GONE);
                                tvPause.setVisibility(View.GONE);
                                tv_endTime.setText("00:00");
                                showToast("撤销成功！");
                                d.dismiss();
                            });
                            return null;
                        }).show();
            }
        });

        // Opens a recording popup for the lesson comment and stores the result in this clip's
        // VoiceBean.
        tv_start.setOnLongClickListener(v -> {
            voiceCommentPopup = new RecordVoiceBottomPopup(mContext, (url, second, duration) -> {
                voiceBean.setAudioUrl(url);
                voiceBean.setAudioDuration(second);
                tv_endTime.setText(duration);
                updateVoiceCommentButtons(false);
                tvRevoke.setVisibility(View.VISIBLE);
            });
            new XPopup.Builder(mContext)
                    .setPopupCallback(new CommentEditVoiceCommentFileIdUpdater(this))
                    .dismissOnTouchOutside(false)
                    .customAnimator(new CommentEditPopupAnimator(this))
                    .asCustom(voiceCommentPopup).show();
            return true;
        });

        // Drag pauses and release seeks, exactly as on the message bar.
        bsb_voiceComment.setOnProgressChangedListener(new BubbleSeekBar.ProgressChangeListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                tv_startTime.setText(formatTime(progress));
                if (fromUser) {
                    stopTimer();
                    voiceBean.setPlay(false);
                    AudioPlayerManager.getInstance().pause();
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                stopTimer();
                startProgressTimer(playerType);
                for (int index = 0; index < voiceBeans.size(); index++) {
                    VoiceBean item = voiceBeans.get(index);
                    if (item.isPlay() && index != playerType) {
                        item.setPlay(false);
                        voiceBean.setCurrentPosition(0);
                    }
                }
                voiceBean.setPlay(true);
                AudioPlayerManager.getInstance().seekTo(progress, voiceBean.getAudioUrl());
            }
        });
    }

    /**
     * Play button handler. Each tap first stops the timer and pauses the shared player; with no
     * recorded URL nothing else happens.
     */
    class PlayClickListener implements View.OnClickListener {
        VoiceBean voiceBean;
        int playerType;
        float durationms;

        PlayClickListener(VoiceBean voiceBean, int playerType) {
            this.voiceBean = voiceBean;
            this.playerType = playerType;
            this.durationms = (voiceBean.getAudioDuration() - 1) * 1000f;
        }

        @Override
        public void onClick(View view) {
            stopTimer();
            AudioPlayerManager.getInstance().pause();
            if (!TextUtils.isEmpty(voiceBean.getAudioUrl())) {
                // Before this panel shows pause, the other panel returns to its play button if it
                // holds a recording (its revoke button is visible), since the shared player plays
                // one clip at a time.
                if (playerType == 0) {
                    if (tvRevoke1.getVisibility() == View.VISIBLE) {
                        updateLeaveMsgButtons(false);
                    }
                    updateVoiceCommentButtons(true);
                } else {
                    if (tvRevoke.getVisibility() == View.VISIBLE) {
                        updateVoiceCommentButtons(false);
                    }
                    updateLeaveMsgButtons(true);
                }
                // The timer starts on both branches. When the tap acts as pause, the flag is
                // cleared below and every tick returns early.
                startProgressTimer(playerType);

                // A clip already flagged as playing is treated as a pause tap: the player was
                // paused above and only the flag is cleared.
                if (voiceBean.isPlay()) {
                    voiceBean.setPlay(false);
                } else {
                    for (int index = 0; index < voiceBeans.size(); index++) {
                        VoiceBean item = voiceBeans.get(index);
                        if (item.isPlay() && index != playerType) {
                            item.setPlay(false);
                            voiceBean.setCurrentPosition(0);
                        }
                    }
                    // The bar maximum is the clip length less one second. A 10 s recording gives
                    // 9000 ms and an end label of 00:09. Here the bar is enabled for the first
                    // time.
                    int currentProgress = getRemainingMillis(voiceBean.getAudioDuration() * 1000);
                    if (playerType == 0) {
                        tv_endTime.setText(formatTime(currentProgress));
                        bsb_voiceComment.getConfigBuilder().max(currentProgress).build();
                        bsb_voiceComment.setProgress(voiceBean.getCurrentPosition());
                        setViewEnabled(bsb_voiceComment, true);
                    } else {
                        tv_endTime1.setText(formatTime(currentProgress));
                        bsb_leaveMsg.getConfigBuilder().max(currentProgress).build();
                        bsb_leaveMsg.setProgress(voiceBean.getCurrentPosition());
                        setViewEnabled(bsb_leaveMsg, true);
                    }
                    voiceBean.setPlay(true);
                    // Playback starts from the clip's stored position: 0 for a new or finished
                    // clip, or the last tick after a pause.
                    AudioPlayerManager.getInstance().play(voiceBean.getAudioUrl(), voiceBean.getCurrentPosition());
                }
            }
        }
    }

    /**
     * Reuses the existing timer after purging cancelled tasks, or creates one after stopTimer. The
     * task for voiceBeans at this index runs at once and then every 200 ms.
     */
    private void startProgressTimer(int position) {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.purge();
        }
        timer.schedule(new ProgressTimerTask(voiceBeans.get(position), position), 0, 200);
    }

    private int getRemainingMillis(int duration) {
        // 10000 gives 9000, and a 0 s clip gives 1000 rather than a negative value.
        return Math.abs(duration - 1000);
    }

    private String formatTime(float progress) {
        // Milliseconds to mm:ss. 65400 becomes 65.4 s, so minutes 1 and seconds 5, giving "01:05".
        float totalSeconds = progress / 1000;
        int minutes = (int) totalSeconds / 60;
        int seconds = (int) (totalSeconds % 60);
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 设置view的状态
     */
    private void setViewEnabled(View view, Boolean enabled) {
        // Enabled and clickable are always changed together.
        view.setEnabled(enabled);
        view.setClickable(enabled);
    }

}
