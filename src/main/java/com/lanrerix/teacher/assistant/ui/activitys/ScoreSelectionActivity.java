/*
 * Lists the scores attached to a course schedule and lets the teacher check some and return them
 * to the caller. loadUserPerms fetches the schedule detail and refills userPerms, shown by
 * UserPermsAdapter. The list has a header counting checked items, a footer with upload and submit
 * buttons, and an empty view with an add button. Each checkbox toggle stores the item's flag and
 * redraws the count; submit returns the checked items as the result and finishes. Events 1001 and
 * 1002, posted by the editor after a save, trigger a refresh that reloads the list.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.lanrerix.common.dialog.BottomDialog;
import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.v1.util.DimenUtils;
import com.lanrerix.common.v1.util.DividerItemDecorationFactory;
import com.lanrerix.common.v1.base.BaseActivity;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailBean;
import com.lanrerix.teacher.assistant.network.ServiceFactory;
import com.lanrerix.teacher.assistant.ui.web.WebActivity;

import com.annimon.stream.Stream;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreSelectionActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_trackList)
    RecyclerView rv_trackList;
    private UserPermsAdapter userPermsAdapter;
    private List<CourseScheduleDetailBean.UserPerms> userPerms = new ArrayList<>();
    /**
     * Header text that shows how many items are checked, filled from hintTemplate.
     */
    TextView scoreHintView;
    private View addScoreButton;
    TextView uploadButton;
    TextView submitButton;
    private Long courseId;
    /**
     * HTML template whose single %d is the checked count, placed in its own font span. It passes
     * through String.format and Html.fromHtml each time the count changes, e.g. 2 checked items
     * put 2 in that span.
     */
    private String hintTemplate = "<font size='13' color='#666666'>请选择您本节课要使用的乐谱<br/>已选择&nbsp;</font><font size='13' color='#FFBC01'>%d</font><font size='13' color='#666666'>&nbsp;个</font>";

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_score_selection;
    }

    /**
     * Null checked flags count as unchecked, because only Boolean.TRUE matches.
     */
    private List<CourseScheduleDetailBean.UserPerms> getCheckedUserPerms() {
        return Stream
                .of(userPerms)
                .filter(perm -> Boolean.TRUE.equals(perm.getChecked()))
                .toList();
    }


    /**
     * Bottom sheet wiring three buttons, each of which dismisses first. Local upload opens the
     * editor with a title, this schedule id and an empty path list but no opermId, so the editor
     * treats it as a new score. The second opens a web page for the current user, and cancel only
     * dismisses.
     */
    private void showUploadDialog() {
        BottomDialog.Companion.create(mContext, R.layout.dialog_select_upload_type)
                .fullWidth()
                .setGravity(Gravity.BOTTOM)
                .configure(dialog -> {
                    dialog.findViewById(R.id.btn_local).setOnClickListener(v -> {
                        dialog.dismiss();
                        Bundle data = new Bundle();
                        data.putString("title", "乐谱上传");
                        data.putLong("courseScheduleId", courseId);
                        data.putStringArrayList("data", new ArrayList<>());
                        goToPage(ScoreEditorActivity.class, data, false);
                    });
                    dialog.findViewById(R.id.btn_choice_photos).setOnClickListener(v -> {
                        dialog.dismiss();
                        String pdfOpenUrl = String.format("http://www.music-platform.example/teacherRegister/musicModule/musicBooks.html?userId=%s&userType=0&usage=2", UserSession.getUserId());
                        Bundle data = new Bundle();
                        data.putString("loadUrl", pdfOpenUrl);
                        goToPage(WebActivity.class, data, false);
                    });
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
                    return null;
                })
                .show();
    }

    /**
     * Replaces the list with the server's userPerms for courseId and recomputes the count from
     * their checked flags, so a reload discards checks made locally since the last load.
     */
    private void loadUserPerms() {
        Map<String, Object> map = new HashMap<>();
        map.put("courseScheduleId", courseId);
        ServiceFactory.createCourseApi()
                .getCourseScheduleDetail(RequestBodies.toRequestBody(map))
                .compose(bindToLifecycle())
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<CourseScheduleDetailBean>() {
                    @Override
                    public void onSuccess(CourseScheduleDetailBean model) {
                        userPerms.clear();
                        userPerms.addAll(model.getData().getUserPerms());
                        userPermsAdapter.notifyDataSetChanged();
                        scoreHintView.setText(Html.fromHtml(String.format(hintTemplate, getCheckedUserPerms().size())));
                    }

                    @Override
                    public void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // The refresh animation is closed only when one is running, which the
                        // first load called straight from initView does not start.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void initView() {
        super.initView();
        mHeadViewHelper.setTitle("乐谱选择");
        // Holds a course schedule id read from the "course_id" extra and sent as courseScheduleId
        // to the server and the editor; a missing extra gives 0.
        courseId = getData.getLong("course_id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_trackList.setLayoutManager(manager);
        DividerItemDecoration itemDecoration = DividerItemDecorationFactory.create(rv_trackList, -1, DimenUtils.dp2px(1.0F), loadColor(R.color.graycolor));
        rv_trackList.addItemDecoration(itemDecoration);
        userPermsAdapter = new UserPermsAdapter(userPerms);
        userPermsAdapter.setAnimationEnable(true);
        // Header, footer and empty view are built here and their buttons kept in fields, so
        // initListener depends on this having run.
        View header = inflate(R.layout.include_layout_score_selection_header, rv_trackList, false);
        scoreHintView = header.findViewById(R.id.tv_scoreSelectedHint);
        userPermsAdapter.addHeaderView(header);
        View footerView = inflate(R.layout.inclue_layout_score_selection_footer, rv_trackList, false);
        uploadButton = footerView.findViewById(R.id.tv_uploadScore);
        submitButton = footerView.findViewById(R.id.tv_sumbitScore);
        userPermsAdapter.addFooterView(footerView);
        View emptyView = inflate(R.layout.include_layout_score_select_empty, rv_trackList, false);
        addScoreButton = emptyView.findViewById(R.id.tv_addScore);
        // The empty view offers the same upload dialog as the footer button.
        userPermsAdapter.setEmptyView(emptyView);
        rv_trackList.setAdapter(userPermsAdapter);
        // Starts at 0 before the list loads and follows each load and each toggled checkbox.
        scoreHintView.setText(Html.fromHtml(String.format(hintTemplate, 0)));
        loadUserPerms();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both a pull and the autoRefresh from onReceiveEvent end up in loadUserPerms.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadUserPerms());
        uploadButton.setOnClickListener(v -> showUploadDialog());
        submitButton.setOnClickListener(v -> {
            List<CourseScheduleDetailBean.UserPerms> checkedList = getCheckedUserPerms();
            // An empty selection shows a toast and keeps the screen open.
            if (checkedList.size() == 0) {
                showToast("请选择至少一首乐谱");
                return;
            }
            Intent data = new Intent();
            // The checked items go back as a parcelable list under "userPerms" with RESULT_OK.
            data.putParcelableArrayListExtra("userPerms", (ArrayList<? extends android.os.Parcelable>) checkedList);
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        addScoreButton.setOnClickListener(v -> showUploadDialog());
    }

    @Override
    protected boolean useEventBus() {
        // Registers for events so that saves in ScoreEditorActivity reach onReceiveEvent.
        return true;
    }

    @Override
    protected void onReceiveEvent(Event event) {
        super.onReceiveEvent(event);
        switch (event.getCode()) {
            // 1001 follows saving a new score and 1002 follows saving an edited one. Both reload
            // through the refresh animation, and other codes are ignored.
            case 1001:
            case 1002:
                refreshLayout.autoRefresh();
                break;
        }
    }

    private class UserPermsAdapter extends BaseQuickAdapter<CourseScheduleDetailBean.UserPerms, BaseViewHolder> {

        UserPermsAdapter(List<CourseScheduleDetailBean.UserPerms> data) {
            super(R.layout.item_course_track_select, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, CourseScheduleDetailBean.UserPerms item) {
            helper.setText(R.id.tv_track, item.getOpermName());
            CheckBox checkBox = helper.getView(R.id.cb_select);
            // A null flag is shown unchecked, matching getCheckedUserPerms.
            boolean isChecked = item.getChecked() == null ? false : item.getChecked();
            // The recycled view still holds the listener of the item it showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isChecked);
            // Checked items read as a cancel action on an outlined background, unchecked ones as a
            // select action on a filled one.
            if (isChecked) {
                checkBox.setText("取消");
                checkBox.setBackgroundResource(R.drawable.shape_stroke_theme_color_5);
                checkBox.setTextColor(loadColor(R.color.themcolor));
            } else {
                checkBox.setText("选择");
                checkBox.setTextColor(loadColor(R.color.white));
                checkBox.setBackgroundResource(R.drawable.shape_fillet_theme_color_5);
            }
            checkBox.setOnCheckedChangeListener((buttonView, nowChecked) -> {
                // RecyclerView rejects notifyItemChanged while it computes a layout, so in that
                // case the update is posted to run after the pass. Both branches then store the
                // flag, redraw the row and recount.
                if (rv_trackList.isComputingLayout()) {
                    rv_trackList.post(() -> {
                        item.setChecked(nowChecked);
                        notifyItemChanged(helper.getAdapterPosition());
                        List<CourseScheduleDetailBean.UserPerms> checkedUserPerms = getCheckedUserPerms();
                        scoreHintView.setText(Html.fromHtml(String.format(hintTemplate, checkedUserPerms.size())));
                    });
                } else {
                    item.setChecked(nowChecked);
                    notifyItemChanged(helper.getAdapterPosition());
                    List<CourseScheduleDetailBean.UserPerms> checkedUserPerms = getCheckedUserPerms();
                    scoreHintView.setText(Html.fromHtml(String.format(hintTemplate, checkedUserPerms.size())));
                }
            });
            // 编辑
            helper.getView(R.id.tv_editScore).setOnClickListener(v -> {
                // Only scores whose userType matches the session's user type open in the editor,
                // with id, name and image URLs so the editor saves an edit; other scores only get
                // a toast.
                if (item.getUserType().intValue() != UserSession.getUserType()) {
                    showToast("您只能编辑自己上传的曲谱");
                } else {
                    putData.putString("title", "曲谱编辑");
                    putData.putLong("courseScheduleId", courseId);
                    putData.putLong("opermId", item.getId());
                    putData.putString("opermName", item.getOpermName());
                    // The URL list is cast to ArrayList, so getPermImageUrls must return one.
                    putData.putStringArrayList("data", (ArrayList<String>) item.getPermImageUrls());
                    goToPage(ScoreEditorActivity.class, putData, false);
                }
            });
        }
    }
}
