/*
 * Paged list of lessons for the session's assistant, with evaluation status ALL. Refresh resets
 * currentPage to 0 and load-more increments it, and both call loadComments. The layout's state at
 * response time decides whether rows replace the list or are appended. A short page turns
 * load-more off. The fragment is on the event bus from initView until onDestroyView, and a null
 * teacherEvaluationOverallLevel marks a lesson as not yet evaluated.
 */
package com.lanrerix.teacher.assistant.ui.fragments;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.v1.base.BaseFragment;
import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader;
import com.lanrerix.teacher.assistant.Constants;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.model.entity.CommentListBean;
import com.lanrerix.teacher.assistant.network.ServiceFactory;
import com.lanrerix.teacher.assistant.ui.activitys.CommentEditActivity;
import com.lanrerix.teacher.assistant.ui.activitys.CommentReportActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home's comments tab: this assistant's finished lessons, newest first, ten a page from page
 * 0. A lesson still to evaluate opens CommentEditActivity, an evaluated one its report; a submitted
 * evaluation (event 1005) reloads the list.
 */
public class CommentListFragment extends BaseFragment {
    private static final int PAGE_SIZE = 10;
    /**
     * Read in initView and initListener, so both views must be bound before those run.
     */
    RefreshLayout refreshLayout;
    RecyclerView rv_commentList;
    /**
     * Zero-based. Reset to 0 on refresh and incremented before each load-more request.
     */
    private int currentPage = 0;
    private final CommentListAdapter adapter = new CommentListAdapter();

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_comment_list;
    }

    @Override
    protected void initView() {
        rv_commentList.setLayoutManager(new LinearLayoutManager(mContext));
        rv_commentList.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBusUtils.register(this);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(layout -> {
            currentPage = 0;
            loadComments();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            currentPage++;
            loadComments();
        });
        adapter.setOnItemClickListener((a, v, position) -> {
            CommentListBean.DataBean item = adapter.getItem(position);
            // A null overall level opens the editor; any value opens the report. The whole item
            // travels as the "comment" extra, so DataBean must be Serializable or Parcelable.
            Class<?> target = item.getTeacherEvaluationOverallLevel() == null ? CommentEditActivity.class : CommentReportActivity.class;
            startActivity(new Intent(mContext, target).putExtra("comment", item));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event<?> event) {
        // autoRefresh goes through the refresh listener, which resets the list to page 0.
        if (event.getCode() == 1005) {
            refreshLayout.autoRefresh();
        }
    }

    private void loadComments() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constants.ASSISTANT_TEACHER_ID_KEY, UserSession.getUserId());
        params.put(Constants.TEACHER_EVALUATION_STATUS_KEY, Constants.EvaluationStatus.ALL.getCode());
        params.put(Constants.CURRENT_PAGE_KEY, currentPage);
        params.put(Constants.PAGE_SIZE_KEY, PAGE_SIZE);
        ServiceFactory.createCourseApi().getPendingEvaluation(RequestBodies.toRequestBody(params))
                .compose(bindToLifecycle())
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<CommentListBean>() {
                    @Override
                    public void onSuccess(CommentListBean bean) {
                        // Null data is treated as an empty page, which also ends paging below.
                        List<CommentListBean.DataBean> data = bean.getData() == null ? new ArrayList<>() : bean.getData();
                        // While refreshing, the rows replace the list: a refresh after three pages
                        // swaps the 30 rows for the first 10. Any other state appends.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            adapter.setList(data);
                        } else {
                            adapter.addData(data);
                        }
                        // 10 rows leave load-more on; 7 rows, or 0, end it. A last page of exactly
                        // 10 needs one more empty response before paging ends.
                        refreshLayout.setNoMoreData(data.size() < PAGE_SIZE);
                    }

                    @Override
                    public void onFinish(boolean isError) {
                        super.onFinish(isError);
                        // Finishes whichever gesture is running; other states need no call.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        } else if (refreshLayout.getState() == RefreshState.Loading) {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, so onEvent never calls autoRefresh on a
        // destroyed layout.
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    private class CommentListAdapter extends BaseQuickAdapter<CommentListBean.DataBean, BaseViewHolder> {
        CommentListAdapter() {
            // Starts with an empty mutable list that setList and addData then change.
            super(R.layout.item_comment_list, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, CommentListBean.DataBean item) {
            GlideImageLoader.with(getContext()).load(item.getUserPhotoUrl()).placeholder(R.drawable.ic_xuesheng1)
                    .error(R.drawable.ic_xuesheng1).circleCrop().into((ImageView) holder.getView(R.id.iv_head));
            // The same null test as the click handler, so the label always matches the screen a
            // tap opens.
            boolean evaluated = item.getTeacherEvaluationOverallLevel() != null;
            holder.setText(R.id.tv_studentName, item.getStudentName())
                    .setText(R.id.tv_courseNameHint, item.getCourseScheduleName())
                    .setText(R.id.tv_tims, item.getCourseDateDesc() + " " + item.getCourseDurationDesc())
                    .setText(R.id.tv_commentState, evaluated ? "已点评" : "待点评")
                    .setText(R.id.tv_toComment, evaluated ? "查看报告" : "去点评");
        }
    }
}
