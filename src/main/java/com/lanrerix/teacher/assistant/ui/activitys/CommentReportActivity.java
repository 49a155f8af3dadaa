/*
 * Shows the report for one comment. The launching extras carry a CommentListBean.DataBean under
 * "comment", and its id becomes the courseScheduleId sent to getCourseScheduleSummary. initView
 * builds five horizontal lists, and initListener wires pull-to-refresh, image taps and voice
 * playback. Each refresh stores the response in commentReport and calls bindReport, which fills
 * the student header, counters, eight-slot performance strip, ratings, song pieces, screenshots
 * and flowers. Checking a piece in ScoreAdapter unchecks the others and loads that piece's images
 * into the song image strip.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.lanrerix.common.BaseApp;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.v1.util.AudioPlayerManager;
import com.lanrerix.common.v1.util.DimenUtils;
import com.lanrerix.common.v1.base.BaseActivity;
import com.lanrerix.common.v1.base.component.HeadComponent;
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.model.entity.CommentListBean;
import com.lanrerix.teacher.assistant.model.entity.CommentReportBean;
import com.lanrerix.teacher.assistant.network.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initListener uses the adapters created in initView, so initView must run before it.
 */
public class CommentReportActivity extends BaseActivity {

    @BindView(R.id.middleMainView)
    TextView tv_title;

    /**
     * Resolved once, when the class loads, through BaseApp.mAppContext, so that context must be
     * set before this class is first used. Later configuration changes do not update them. They
     * are flag bottom margins that grow with the score, grey for 1 up to green for 5.
     */
    private static final Integer OFFSET_GREY_PX = DimenUtils.toInt(BaseApp.mAppContext.getResources().getDimension(R.dimen.qb_px_22));
    private static final Integer OFFSET_ORANGE_PX = DimenUtils.toInt(BaseApp.mAppContext.getResources().getDimension(R.dimen.qb_px_42));
    private static final Integer OFFSET_YELLOW_PX = DimenUtils.toInt(BaseApp.mAppContext.getResources().getDimension(R.dimen.qb_px_65));
    private static final Integer OFFSET_BLUE_PX = DimenUtils.toInt(BaseApp.mAppContext.getResources().getDimension(R.dimen.qb_px_72));
    private static final Integer OFFSET_GREEN_PX = DimenUtils.toInt(BaseApp.mAppContext.getResources().getDimension(R.dimen.qb_px_82));

    @BindView(R.id.rv_classPerformance)
    RecyclerView rv_classPerformance;
    /**
     * 学生头像
     */
    @BindView(R.id.iv_head)
    ImageView iv_head;
    /**
     * 点评学生姓名
     */
    @BindView(R.id.tv_studentName)
    TextView tv_studentName;
    /**
     * 点评时间
     */
    @BindView(R.id.tv_times)
    TextView tv_times;

    @BindView(R.id.tv_practiceNum)
    TextView tv_practiceNum;

    @BindView(R.id.tv_weekPracticeNum)
    TextView tv_weekPracticeNum;

    @BindView(R.id.tv_practiceDuration)
    TextView tv_practiceDuration;
    /**
     * 上传音频时长
     */
    @BindView(R.id.tv_voiceComment)
    TextView tv_voiceComment;
    /**
     * 上传音频控件
     */
    @BindView(R.id.rl_voiceComment)
    RelativeLayout rl_voiceComment;
    /**
     * 成绩评分列表
     */
    @BindView(R.id.rv_scoreList)
    RecyclerView rv_scoreList;
    /**
     * 成绩评分标题
     */
    @BindView(R.id.tv_songName)
    TextView tv_songName;

    @BindView(R.id.rv_songImages)
    RecyclerView rv_songImages;

    @BindView(R.id.rv_courseScreensho)
    RecyclerView rv_courseScreensho;
    /**
     * 音符准确度评分
     */
    @BindView(R.id.rb_noteAccuracy)
    RatingView rb_noteAccuracy;
    /**
     * 节奏准确度评分
     */
    @BindView(R.id.rb_rhythmAccuracy)
    RatingView rb_rhythmAccuracy;
    /**
     * 连贯性准确度评分
     */
    @BindView(R.id.rb_coheren)
    RatingView rb_coheren;
    /**
     * 手型评分
     */
    @BindView(R.id.rb_handShape)
    RatingView rb_handShape;

    @BindView(R.id.tv_noteAccuracy)
    TextView tv_noteAccuracy;

    @BindView(R.id.tv_rhythmAccuracy)
    TextView tv_rhythmAccuracy;

    @BindView(R.id.tv_coheren)
    TextView tv_coheren;

    @BindView(R.id.tv_handShape)
    TextView tv_handShape;

    @BindView(R.id.rv_harvestFlowers)
    RecyclerView rv_harvestFlowers;

    @BindView(R.id.iv_shareScore)
    ImageView iv_shareScore;

    /**
     * 收到 鲜花
     */
    @BindView(R.id.tv_harvestFlowersHint)
    TextView tv_harvestFlowersHint;

    /**
     *刷新布局
     */
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Read in initView from the "comment" extra. It supplies the request id and the header fields,
     * which bindReport shows even when the report is null.
     */
    private CommentListBean.DataBean commentItem;


    private ClassPerformanceAdapter classPerformanceAdapter;
    private ScoreAdapter scoreAdapter;
    private SongImageAdapter songImageAdapter;
    private SongImageAdapter screenshotAdapter;
    private HarvestFlowersAdapter harvestFlowersAdapter;

    /**
     * Stays null until a request succeeds. Both the voice click handler and bindReport check it
     * before reading the report.
     */
    private CommentReportBean.DataBean commentReport;

    /**
     * Taken from the comment item's id and sent as the only request parameter.
     */
    private Long courseScheduleId;

    /**
     * %d takes the flower count. Html.fromHtml renders the grey label and the yellow count, and
     * &nbsp; keeps the space between them.
     */
    private static final String HARVEST_HINT_FORMAT = "<font size='16' color='#353535'>收到鲜花&nbsp;</font>" +
            "<font size='16' color='#FFBC01'>%d朵</font>";







    /**
     * Gives the header's right slot an image view, which initView fills with the share icon.
     */
    @Override
    protected int needCustomHeadRightLayout() {
        return R.layout.head_right_imageview;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_comments_report;
    }

    @Override
    protected ImmersionBar barBuilder(ImmersionBar bar) {
        // Colours the status bar with themcolor, the same colour initView gives the header, so the
        // two read as one bar.
        return super.barBuilder(bar).statusBarColor(R.color.themcolor);
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadViewHelper.setTitle(getString(R.string.comments_report_title));

        mHeadViewHelper.getHeadView().setBackgroundColor(loadColor(R.color.themcolor));
        mHeadViewHelper.getHeadRootView().setBackgroundColor(loadColor(R.color.themcolor));
        mHeadViewHelper.setLeftIcon(R.drawable.head_back_white_icon);

        mHeadViewHelper.setRightVisible(true);

        mHeadViewHelper.setRightIcon(R.drawable.ic_share);

        tv_title.setTextColor(loadColor(R.color.white));

        // getData must hold a parcelable under "comment", because the next line dereferences it at
        // once.
        commentItem = getData.getParcelable("comment");

        courseScheduleId = commentItem.getId();


        // The performance flags, score chips, song images, screenshots and flowers all scroll
        // horizontally, each in its own adapter.
        classPerformanceAdapter = new ClassPerformanceAdapter();
        classPerformanceAdapter.setAnimationEnable(true);
        LinearLayoutManager classPerformance = new LinearLayoutManager(this);
        classPerformance.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_classPerformance.setLayoutManager(classPerformance);
        rv_classPerformance.setAdapter(classPerformanceAdapter);

        scoreAdapter = new ScoreAdapter();
        scoreAdapter.setAnimationEnable(true);
        rv_scoreList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_scoreList.setAdapter(scoreAdapter);

        songImageAdapter = new SongImageAdapter();
        songImageAdapter.setAnimationEnable(true);
        LinearLayoutManager songImageLayoutManager = new LinearLayoutManager(this);
        songImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_songImages.setLayoutManager(songImageLayoutManager);
        rv_songImages.setAdapter(songImageAdapter);

        // A second SongImageAdapter instance, so screenshots and song images keep separate data
        // and separate click handlers.
        screenshotAdapter = new SongImageAdapter();
        screenshotAdapter.setAnimationEnable(true);
        LinearLayoutManager screenshotAdapterLayoutManager = new LinearLayoutManager(this);
        screenshotAdapterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_courseScreensho.setLayoutManager(screenshotAdapterLayoutManager);
        rv_courseScreensho.setAdapter(screenshotAdapter);


        // Shows a count of 0 until a report with a flower count arrives.
        tv_harvestFlowersHint.setText(Html.fromHtml(String.format(HARVEST_HINT_FORMAT, 0)));
        harvestFlowersAdapter = new HarvestFlowersAdapter();
        harvestFlowersAdapter.setAnimationEnable(true);
        LinearLayoutManager harvestFlowersLayoutManager = new LinearLayoutManager(this);
        harvestFlowersLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_harvestFlowers.setLayoutManager(harvestFlowersLayoutManager);
        rv_harvestFlowers.setAdapter(harvestFlowersAdapter);



        // Only pull-down refresh is enabled, and its listener in initListener does all the
        // loading.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initListener() {
        super.initListener();


        // The only caller of requestReport. Each refresh re-sends the request and rebinds the
        // whole screen.
        refreshLayout.setOnRefreshListener(refreshLayout -> requestReport());

        // Sharing the score is not available yet, so a tap only shows a toast.
        iv_shareScore.setOnClickListener(v -> {
            showToast("功能暂未开放，敬请期待！");
        });

        // Opens CatalogDetailsActivity read-only at the tapped image. It passes the strip's whole
        // URL list and uses the selected piece's name as the title. An empty strip does nothing.
        songImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<String> imageUrls = (List<String>) adapter.getData();
            if (imageUrls == null || imageUrls.size() == 0) {
                return;
            }

            Bundle bundle = new Bundle();
            //内容列表
            bundle.putStringArrayList("data", (ArrayList<String>) imageUrls);
            bundle.putString("title", tv_songName.getText().toString().trim());
            bundle.putInt("position", position);
            bundle.putBoolean("editable", false);
            goToPage(CatalogDetailsActivity.class, bundle, false);

        });


        // Same page and extras as the song images, including the song name as title, but fed with
        // the screenshot URLs.
        screenshotAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<String> list = (List<String>) adapter.getData();
            Bundle bundle = new Bundle();
            //内容列表
            bundle.putStringArrayList("data", (ArrayList<String>) list);
            bundle.putString("title", tv_songName.getText().toString().trim());
            bundle.putInt("position", position);
            bundle.putBoolean("editable", false);
            goToPage(CatalogDetailsActivity.class, bundle, false);
        });

        //播放语音点评
        rl_voiceComment.setOnClickListener(v -> {
            // Nothing plays before a report with a teacher evaluation has loaded, or when the
            // evaluation has no audio URL.
            if (commentReport == null || commentReport.getTeacherEvaluation() == null) {
                return;
            }
            //语音点评地址
            String evaluationAudioUrl = commentReport.getTeacherEvaluation().getEvaluationAudioUrl();
            if (TextUtils.isEmpty(evaluationAudioUrl)) {
                return;
            }

            // The same tap toggles playback: while audio is playing it pauses, otherwise play is
            // called with the evaluation URL.
            if (AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().pause();
                return;
            }
            AudioPlayerManager.getInstance().play(evaluationAudioUrl);
        });

        // 音频播放监听
        tv.danmaku.ijk.media.player.IjkMediaPlayer player = AudioPlayerManager.getInstance().getPlayer();
        player.setOnCompletionListener(iMediaPlayer -> {
        });
        player.setOnErrorListener((iMediaPlayer, what, extra) -> {
            return true;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the voice comment when the screen leaves the foreground.
        AudioPlayerManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player before the base class tears the activity down.
        AudioPlayerManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onHeadClick(HeadComponent.HeadButton headButton, View v) {
        super.onHeadClick(headButton, v);
        // The right header button is the share icon, which is not available yet either.
        if (headButton == HeadComponent.HeadButton.RIGHT) {
            showToast("功能暂未开放，敬请期待！");
        }
    }

    /**
     * Posts {courseScheduleId} as the request body. The call is bound to the activity lifecycle,
     * and results come through BaseObserver.
     */
    private void requestReport() {
        Map<String, Object> param = new HashMap<>();
        param.put("courseScheduleId", courseScheduleId);

        ServiceFactory
                .createCourseApi()
                .getCourseScheduleSummary(RequestBodies.toRequestBody(param))
                .compose(bindToLifecycle())
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<CommentReportBean>() {

                    @Override
                    public void onSuccess(CommentReportBean response) {
                        // getData may return null; bindReport then fills only the student header.
                        commentReport = response.getData();
                        bindReport();
                    }

                    @Override
                    public void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // finishRefresh is called only while a pull-to-refresh is in progress.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Without a report only the student shows, and without a teacher evaluation the ratings, songs,
     * screenshots and flowers stay as they are. commentItem comes from the launching extras.
     */
    private void bindReport() {
        /**
         * 学生头像
         */
        GlideImageLoader.with(this)
                .load(commentItem.getUserPhotoUrl())
                .placeholder(R.drawable.ic_xuesheng1)
                .error(R.drawable.ic_xuesheng1)
                .circleCrop()
                .into(iv_head);

        /**
         * 点评学生姓名
         */
        tv_studentName.setText(TextUtils.isEmpty(commentItem.getStudentName()) ? "匿名" : commentItem.getStudentName());
        /**
         * 点评时间
         */
        tv_times.setText((TextUtils.isEmpty(commentItem.getCourseDateDesc()) ? "" : commentItem.getCourseDateDesc()) + " "
                + (TextUtils.isEmpty(commentItem.getCourseDurationDesc()) ? "" : commentItem.getCourseDurationDesc()));
        // Stops here when the last request returned no data, leaving the counters and lists as
        // they were.
        if (commentReport == null) {
            return;
        }

        // Each counter shows "0" when its field is null.
        tv_practiceNum.setText(commentReport.getOpermCountByCurrentYear() == null ? 0 + "" : commentReport.getOpermCountByCurrentYear() + "");

        tv_weekPracticeNum.setText(commentReport.getCourseScheduleCountByCurrentWeek() == null ? 0 + "" : commentReport.getCourseScheduleCountByCurrentWeek() + "");


        tv_practiceDuration.setText(commentReport.getCourseScheduleMinuteCountByTotal() == null ? 0 + "" : commentReport.getCourseScheduleMinuteCountByTotal() + "");


        List<Map<String, Object>> performanceList = new ArrayList<>();
        /*
            ic_flag 表示的是ic 资源图标
            isCur 表示当前的是哪一个（最近一次评价）
            offset 表示旗帜的底部 margin 距离
            -1 表示没有评价，1 - 5 表示旗帜颜色显示
         */
        final int SIZE = 8;
        // Always builds eight slots. For recent evaluations [3, 5], slot 0 gets 3, slot 1 gets 5
        // and slots 2 to 7 get -1 (no flag). Slot 1 is marked current.
        for (int i = 0; i < SIZE; i++) {

            List<Integer> list = commentReport.getRecentEvaluations();
            int listSize = list == null ? 0 : list.size();
            int num = i < listSize ? list.get(i) : -1;
            // The current marker goes on index listSize - 1. An empty or null list gives -1, and
            // more than eight entries gives an index of 8 or higher, so in both cases no slot is
            // marked.
            performanceList.add(createPerformanceItem(num, i == listSize - 1));
        }

        classPerformanceAdapter.setList(performanceList);


        CommentReportBean.DataBean.TeacherEvaluationBean teacherEvaluationBean = commentReport.getTeacherEvaluation();
        // Without a teacher evaluation, the ratings, pieces, screenshots, flowers and voice label
        // keep their previous contents.
        if (teacherEvaluationBean == null) {
            return;
        }


        // Each of the four criteria sets its star rating and a text from levelText using the same
        // level value.
        rb_noteAccuracy.setRating(teacherEvaluationBean.getEvaluationMusicalNoteLevel());
        tv_noteAccuracy.setText(levelText(teacherEvaluationBean.getEvaluationMusicalNoteLevel()));

        rb_rhythmAccuracy.setRating(teacherEvaluationBean.getEvaluationMusicalRhythmLevel());
        tv_rhythmAccuracy.setText(levelText(teacherEvaluationBean.getEvaluationMusicalRhythmLevel()));

        rb_coheren.setRating(teacherEvaluationBean.getEvaluationMusicalContinuityLevel());
        tv_coheren.setText(levelText(teacherEvaluationBean.getEvaluationMusicalContinuityLevel()));

        rb_handShape.setRating(teacherEvaluationBean.getEvaluationHandTypeLevel());
        tv_handShape.setText(levelText(teacherEvaluationBean.getEvaluationHandTypeLevel()));

        List<CommentReportBean.UserPerms> userPerms = teacherEvaluationBean.getUserPerms();

        // Pre-checks the first piece. When ScoreAdapter binds it, setChecked fires the listener,
        // which fills the song title and images for that piece.
        if (userPerms != null && userPerms.size() > 0 && userPerms.get(0) != null) {
            userPerms.get(0).setChecked(true);
        }
        // A null list hides the chips, the song title and the song image strip together, while an
        // empty list keeps them visible.
        if (userPerms != null) {
            scoreAdapter.setList(userPerms);
            rv_scoreList.setVisibility(View.VISIBLE);
            tv_songName.setVisibility(View.VISIBLE);
            rv_songImages.setVisibility(View.VISIBLE);
        } else {
            rv_scoreList.setVisibility(View.GONE);
            tv_songName.setVisibility(View.GONE);
            rv_songImages.setVisibility(View.GONE);
        }


        List<String> screenShotUrls = teacherEvaluationBean.getScreenshotUrls();
        // Null or empty screenshots show the empty layout instead of calling setList.
        if (screenShotUrls == null || screenShotUrls.size() == 0) {
            screenshotAdapter.setEmptyView(R.layout.include_layout_item_empty);
        } else {
            screenshotAdapter.setList(screenShotUrls);
        }

        // A null count counts as 0. A count of 3 gives the hint with 3 and three identical flower
        // icons.
        int harvestFlowersNum = teacherEvaluationBean.getPraiseFlowerCount() == null ? 0 : teacherEvaluationBean.getPraiseFlowerCount();
        // 收到鲜花
        tv_harvestFlowersHint.setText(Html.fromHtml(String.format(HARVEST_HINT_FORMAT, harvestFlowersNum)));
        List<Integer> harvestFlowersList = new ArrayList<>();
        for (int i = 0; i < harvestFlowersNum; i++) {
            harvestFlowersList.add(R.drawable.ic_harvest_flowers);

        }
        // With zero flowers the strip shows the empty layout instead of a list.
        if (harvestFlowersNum == 0) {
            harvestFlowersAdapter.setEmptyView(R.layout.include_layout_item_empty);
        } else {
            harvestFlowersAdapter.setList(harvestFlowersList);
        }

        // Sets the voice duration label, with "秒" (seconds) appended to the value.
        if (commentReport != null && commentReport.getTeacherEvaluation() != null) {
            tv_voiceComment.setText(
                    (TextUtils.isEmpty(teacherEvaluationBean == null ? null : teacherEvaluationBean.getEvaluationAudioUrl()) ? 0 : "0")+ "秒");
        }
    }

    /**
     * Builds one slot for the performance strip, keyed by "isCur", "ic_flag" and "offset".
     * ClassPerformanceAdapter reads these keys back.
     */
    private Map<String, Object> createPerformanceItem(int score, boolean isCur) {

        // -1 marks "no flag" and "no offset". Scores outside 1 to 5 keep both values, for example
        // the -1 given to empty slots.
        int flag = -1;
        Integer offset = -1;
        // Score 3, for example, gives the yellow circle drawable and the qb_px_65 bottom margin.
        // Higher scores sit higher.
        switch (score) {
            // 1 - 5 对应不同颜色的旗帜及其高度，其余为无评价
            case 5:
                offset = OFFSET_GREEN_PX;
                flag = R.drawable.shape_circular_green_2abc6f_10;
                break;
            case 4:
                offset = OFFSET_BLUE_PX;
                flag = R.drawable.shape_circular_blue_ff0899ff_10;
                break;
            case 3:
                offset = OFFSET_YELLOW_PX;
                flag = R.drawable.shape_circular_yellow_fdbb01_10;
                break;
            case 2:
                offset = OFFSET_ORANGE_PX;
                flag = R.drawable.shape_circular_orange_fd5e01_10;
                break;
            case 1:
                offset = OFFSET_GREY_PX;
                flag = R.drawable.shape_circular_greydb_10;
                break;
            default:
            case 0:
                break;
        }

        Map<String, Object> item = new HashMap<>();
        item.put("isCur", isCur);
        item.put("ic_flag", flag);
        item.put("offset", offset);
        return item;
    }

    /**
     * Maps the levels 1 to 5 to rising praise phrases. Any other level, including 0, reads "未评价"
     * (not evaluated).
     */
    private String levelText(int level) {
        String text = "未评价";
        switch (level) {
            case 1:
                text = "还要努力";
                break;
            case 2:
                text = "继续加油";
                break;
            case 3:
                text = "不错哦";
                break;
            case 4:
                text = "很棒";
                break;
            case 5:
                text = "非常棒";
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Each item is a drawable id. bindReport fills the list with the same flower drawable once per
     * flower.
     */
    private class HarvestFlowersAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        public HarvestFlowersAdapter() {
            super(R.layout.item_harvest_flowers_image, new ArrayList<Integer>());
        }

        @Override
        protected void convert(BaseViewHolder holder, Integer data) {
            holder.setImageResource(R.id.iv_harvest_flowers, data);
        }

    }


    /**
     * Loads each URL into the item's image view through Glide, using the activity context.
     */
    private class SongImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public SongImageAdapter() {
            super(R.layout.item_song_image, new ArrayList<String>());
        }

        @Override
        protected void convert(BaseViewHolder holder, String data) {
            GlideImageLoader.with(CommentReportActivity.this.mContext)
                    .load(data)
                    .into((ImageView) holder.getView(R.id.iv_songImage));
        }
    }

    /**
     * Shows each piece as a checkbox labelled with its name. The pieces' checked flags keep at
     * most one piece selected.
     */
    private class ScoreAdapter extends BaseQuickAdapter<CommentReportBean.UserPerms, BaseViewHolder> {
        public ScoreAdapter() {
            super(R.layout.item_report_score, new ArrayList<CommentReportBean.UserPerms>());
        }

        @Override
        protected void convert(BaseViewHolder holder, CommentReportBean.UserPerms data) {
            CheckBox checkBox = holder.getView(R.id.ck_score);
            checkBox.setText(data.getOpermName());

            // The listener is attached before setChecked below, so binding a checked item also
            // runs it. That is how the first piece's images load.
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                // RecyclerView rejects notifyDataSetChanged during a layout pass, so a change that
                // arrives during binding is posted to run after the pass.
                if (rv_scoreList.isComputingLayout()) {
                    rv_scoreList.post(() -> {
                        data.setChecked(isChecked);
                        for (CommentReportBean.UserPerms userPerms : getData()) {
                            // Checking one piece clears every other piece's flag. Unchecking
                            // touches only this piece and leaves the title and images as they
                            // were.
                            if (isChecked && data != userPerms) {
                                userPerms.setChecked(false);
                            }
                        }
                        if (isChecked) {
                            tv_songName.setText(data.getOpermName());

                            // A piece with null image URLs clears the strip with an empty list.
                            songImageAdapter.setList( data.getPermImageUrls() == null ? new ArrayList<>() : data.getPermImageUrls());
                        }
                        // Rebinds every chip so the checkboxes show the updated flags.
                        notifyDataSetChanged();
                    });
                } else {
                    // Same steps as the posted branch, run at once when no layout pass is in
                    // progress.
                    data.setChecked(isChecked);
                    for (CommentReportBean.UserPerms userPerms : getData()) {
                        if (isChecked && data != userPerms) {
                            userPerms.setChecked(false);
                        }
                    }
                    if (isChecked) {
                        tv_songName.setText(data.getOpermName());

                        songImageAdapter.setList(data.getPermImageUrls() == null ? new ArrayList<>() : data.getPermImageUrls());
                    }
                    notifyDataSetChanged();
                }

            });
            // Applies the stored flag last, so the view matches the data after recycling.
            checkBox.setChecked(data.getChecked());
        }
    }


    /**
     * Binds the slots built by createPerformanceItem.
     */
    private class ClassPerformanceAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
        public ClassPerformanceAdapter() {
            super(R.layout.item_class_rerformance, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, Map<String, Object> data) {
            // "isCur" holds a Boolean, compared here through its string form. INVISIBLE keeps the
            // label's space, so slots stay aligned.
            if (data.get("isCur").toString().equals("false")) {
                holder.getView(R.id.tv_cur).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.tv_cur).setVisibility(View.VISIBLE);
            }

            Integer flag = (Integer) data.get("ic_flag");
            // A flag of -1 skips setting the image and hides the view below.
            if (flag != -1) {
                holder.setImageResource(R.id.iv_flag, flag);
            }

            holder.setVisible(R.id.iv_flag, flag != -1);

            Integer offset = (Integer) data.get("offset");
            // A non-sentinel offset becomes the flag's bottom margin, which raises it by score.
            if (offset != -1) {
                ((RelativeLayout.LayoutParams) ((ImageView) holder.getView(R.id.iv_flag)).getLayoutParams()).setMargins(0, 0, 0, offset);
            }
        }
    }
}
