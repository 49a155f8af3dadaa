/*
 * Lists the logged-in assistant's courses as schedule cards in a pull-to-refresh list. loadCourses
 * posts the session user id to the course API, ties the call to the activity lifecycle and, on
 * success, replaces the adapter's whole list. onFinish ends the refresh animation whether the call
 * failed or not. No page number is kept or sent, so every refresh fetches the full list again.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.v1.base.BaseActivity;
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleBean;
import com.lanrerix.teacher.assistant.network.ServiceFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 全部课程: every course of the assistant, from the schedule's endpoint; pull to reload.
 */
public class CourseAllActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private final BaseQuickAdapter<CourseScheduleBean.DataBean, BaseViewHolder> adapter =
            new BaseQuickAdapter<CourseScheduleBean.DataBean, BaseViewHolder>(R.layout.item_class_schedule_card) {
                @Override
                protected void convert(BaseViewHolder holder, CourseScheduleBean.DataBean bean) {
                    holder.setText(R.id.tv_student, "学生：" + bean.getStudent_name());
                    holder.setText(R.id.tv_teacher, "主教老师：" + bean.getMajor_teacher_name());
                    // course_type 1 reads as 固定课; every other value, 0 included, reads as 临时课.
                    // E.g. length 45 and type 2 gives "45分钟临时课".
                    holder.setText(R.id.tv_course, bean.getCourse_length() + "分钟" + (bean.getCourse_type() == 1 ? "固定课" : "临时课"));
                    // start_time must hold at least ten characters. The first ten are kept, then
                    // two spaces and period_time.
                    holder.setText(R.id.tv_time, bean.getStart_time().substring(0, 10) + "  " + bean.getPeriod_time());
                    holder.setText(R.id.tv_status, bean.getCourse_status());
                    // tv_bk is hidden on every card of this list.
                    holder.setGone(R.id.tv_bk, true);
                    // The demo drawable shows while the photo loads and when it fails. The result
                    // is cropped to a circle.
                    GlideImageLoader.with(getContext()).load(bean.getStudent_img()).placeholder(R.drawable.ic_teacher_demo)
                            .error(R.drawable.ic_teacher_demo).circleCrop().into((ImageView) holder.getView(R.id.iv_icon));
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_all;
    }

    @Override
    protected void initView() {
        mHeadViewHelper.setTitle("全部课程");
        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is off because no page parameter is sent and each response replaces the list.
        refreshLayout.setEnableLoadMore(false);
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
        // The adapter shows this layout whenever it holds no items.
        adapter.setEmptyView(R.layout.include_layout_course_empty);
    }

    /** The refresh layout refreshes itself on start (DefaultRefreshInitializer), which loads the list. */
    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(layout -> loadCourses());
    }

    private void loadCourses() {
        Map<String, Object> params = new HashMap<>();
        // The session user id is the assistantTeacherId the endpoint filters on.
        params.put("assistantTeacherId", UserSession.getUserId());
        // bindToLifecycle ends the subscription with the activity, so the callbacks don't run on a
        // destroyed screen.
        ServiceFactory.createCourseApiForServer(true)
                .getAssistantTeacherCourseList(RequestBodies.toRequestBody(params))
                .compose(bindToLifecycle())
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<CourseScheduleBean>() {
                    @Override
                    public void onSuccess(CourseScheduleBean bean) {
                        // Replaces rather than appends, since each load returns the complete list.
                        adapter.setList(bean.getData());
                    }

                    @Override
                    public void onFinish(boolean hasError) {
                        // Runs after success and error alike. finishRefresh(false) ends the
                        // animation marked as failed.
                        refreshLayout.finishRefresh(!hasError);
                    }
                });
    }
}
