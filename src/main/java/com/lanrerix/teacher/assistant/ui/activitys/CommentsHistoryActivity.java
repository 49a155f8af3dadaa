/*
 * Lists comments the assistant teacher has already written, ten per page, in a pull-to-refresh
 * RecyclerView. Refresh and load-more both go through loadComments and share the currentPage
 * counter. Refresh resets it to 0, and load-more increments it before the request; the finish
 * callback undoes that increment if the page failed. During a refresh a returned page replaces the
 * rows, otherwise it is appended. Each row's lookup button opens AlreadyCommentReportActivity with
 * that comment's id.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.lanrerix.common.v1.util.DimenUtils;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.v1.base.BaseActivity;
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.Constants.EvaluationStatus;
import com.lanrerix.teacher.assistant.model.entity.CommentListBean;
import com.lanrerix.teacher.assistant.network.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentsHistoryActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv_commentList)
    RecyclerView rv_commentList;

    /**
     * Zero-based index sent as currentPage. It always names the page being requested, not the last
     * page loaded.
     */
    private int currentPage = 0;
    private CommentHistoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_comments_history;
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            currentPage = 0;
            loadComments();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            currentPage++;
            loadComments();
        });


    }

    @Override
    protected void initView() {
        super.initView();
        String cId = getData.getString("XXX");
        mHeadViewHelper.setTitle(getString(R.string.comments_history_title));
        mBodyContainer.setBackgroundColor(loadColor(R.color.gray_F6F6F6));
        // Converts dimension resources to whole pixels: qb_px_15 on the left and right, qb_px_20
        // on top, and nothing at the bottom.
        mBodyContainer.setPadding(DimenUtils.toInt(getResources().getDimension(R.dimen.qb_px_15)), DimenUtils.toInt(getResources().getDimension(R.dimen.qb_px_20)), DimenUtils.toInt(getResources().getDimension(R.dimen.qb_px_15)), 0);
        adapter = new CommentHistoryAdapter();
        adapter.setAnimationEnable(true);
        rv_commentList.setLayoutManager(new LinearLayoutManager(this));
        rv_commentList.setAdapter(adapter);

    }

    private void loadComments() {
        Map<String, Object> params = new HashMap<>();
        params.put("assistantTeacherId", UserSession.getUserId());
        // Limits the query to entries whose teacher evaluation status is HAS.
        params.put("teacherEvaluationStatus", EvaluationStatus.HAS.getCode());
        params.put("currentPage", currentPage);
        params.put("pageSize",10);

        ServiceFactory.createCourseApi().getPendingEvaluation(RequestBodies.toRequestBody(params))
                .compose(bindToLifecycle())
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<CommentListBean>() {
                    @Override
                    public void onSuccess(CommentListBean bean) {
                        if(bean.getData()!=null && bean.getData().size()>0){
                            // The layout's state tells a pull-down from a load-more. Refreshing
                            // replaces the rows with a fresh first page of up to 10, while loading
                            // appends the new rows after those already shown.
                            if (refreshLayout.getState() == RefreshState.Refreshing) {
                                adapter.setList(bean.getData());
                            } else{
                                adapter.addData(bean.getData());
                            }
                        }else{
                            // A null or empty page passes false to the layout and sets the empty
                            // view; on a pull-down it also drops the old rows. The adapter shows the
                            // empty view only while it holds no rows.
                            if (refreshLayout.getState() == RefreshState.Refreshing) {
                                adapter.setList(bean.getData());
                            }
                            refreshLayout.setEnableAutoLoadMore(false);
                            adapter.setEmptyView(R.layout.include_layout_comment_his_empty);
                        }
                    }

                    @Override
                    public void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Runs after success and after failure alike, so the spinner always ends;
                        // the state check decides which one to finish.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        } else if (refreshLayout.getState() == RefreshState.Loading) {
                            // A failed page is asked for again on the next load-more.
                            if (hasError) {
                                currentPage--;
                            }
                            refreshLayout.finishLoadMore();
                        }
                    }

                });

    }

    private class CommentHistoryAdapter extends BaseQuickAdapter<CommentListBean.DataBean, BaseViewHolder>{

        public CommentHistoryAdapter() {
            // Starts with an empty list. Rows arrive only through setList and addData in
            // loadComments.
            super(R.layout.item_comment_history, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommentListBean.DataBean bean) {
            ImageView iv_head = baseViewHolder.getView(R.id.iv_head);
            // Loads the student photo cropped to a circle, showing the same default avatar while
            // loading and if the load fails.
            GlideImageLoader.with(getContext()).load(bean.getUserPhotoUrl())
                    .placeholder(R.drawable.ic_xuesheng1).error(R.drawable.ic_xuesheng1).circleCrop()
                    .into(iv_head);

            // Joins the date and duration descriptions with one space on a single line.
            baseViewHolder.setText(R.id.tv_tims, bean.getCourseDateDesc()+" "+bean.getCourseDurationDesc());
            baseViewHolder.setText(R.id.tv_studentName, bean.getStudentName());
            baseViewHolder.setText(R.id.tv_courseNameHint, bean.getCourseScheduleName());

            View tv_lookup = baseViewHolder.getView(R.id.tv_lookup);
            tv_lookup.setOnClickListener(v->{
                // The Long id is narrowed to int under the key course_id; a null id would throw
                // when unboxed.
                putData.putInt("course_id", bean.getId().intValue());
                goToPage(AlreadyCommentReportActivity.class, putData, false, false);
            });
        }
    }
}
