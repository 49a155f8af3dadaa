/*
 * Shows a paged list of student evaluations of one evaluation type for the signed-in assistant
 * teacher, inside a CommentStudentActivity whose SmartRefreshLayout drives refresh and load-more.
 * newInstance stores the type in the arguments, initView reads it back, and initNetWorkReceiver
 * builds the adapter and fetches the first page. loadComments never changes currentPage, so paging
 * depends on setCurrentPage being called before each load. Each response replaces or extends the
 * list, and onFinish stops whichever indicator is running. Each row nests its own grid of tag
 * chips.
 */
package com.lanrerix.teacher.assistant.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.ornolfr.ratingview.RatingView;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.v1.base.BaseFragment;
import com.lanrerix.teacher.assistant.Constants;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.model.entity.CommentStudentItemBean;
import com.lanrerix.teacher.assistant.network.ServiceFactory;
import com.lanrerix.teacher.assistant.ui.activitys.CommentStudentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use the {@link CommentDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CommentDetailFragment extends BaseFragment {

    @BindView(R.id.rv_commentList)
    RecyclerView rv_commentList;

    private CommentStudentAdapter commentStudentAdapter;

    /**
     * Read from the arguments in initData and sent as evaluationType with every request.
     */
    private String evaluationType;
    /**
     * Page number starting at 1 and sent with each request; page 1 always replaces the list rather
     * than appending to it.
     */
    private int currentPage = 1;

    /**
     * Use this to create the fragment: initData reads evaluationType from the "type" argument, and
     * getArguments() is null for a fragment built without it.
     */
    public static CommentDetailFragment newInstance(String evaluationType) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle args = new Bundle();
        args.putString("type", evaluationType);
        fragment.setArguments(args);
        return fragment;
    }


    protected void initData() {
        evaluationType = getArguments().getString("type");
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Posts the teacher id, evaluation type, current page and default page size as the request
     * body. The result is applied on success, and the refresh layout is settled in onFinish.
     */
    public void loadComments() {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("assistantTeacherId", UserSession.getUserId());
        bodyMap.put("evaluationType", evaluationType);
        bodyMap.put("currentPage", currentPage);
        bodyMap.put("pageSize", Constants.DEFAULT_PAGE_SIZE);
        ServiceFactory.createCourseApi().getStudentEvaluations(RequestBodies.toRequestBody(bodyMap))
                .compose(bindToLifecycle())
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<CommentStudentItemBean>() {
                    @Override public void onSuccess(CommentStudentItemBean bean) {
                        List<CommentStudentItemBean.DataBean> data = bean.getData();
                        // A null or empty first page (on creation or refresh) empties the list; a
                        // null or empty later page changes nothing.
                        if (data!=null && data.size()>0) {
                            // The host must be a CommentStudentActivity, since the state of its
                            // refresh layout decides between replacing and appending.
                            RefreshState state = ((CommentStudentActivity) mActivity).getRefreshLayout().getState();
                            // Pull-to-refresh and page 1 (loaded both on creation and on refresh)
                            // replace the list; any other state, such as load-more, appends the page.
                            if (state == RefreshState.Refreshing || currentPage == 1) {
                                commentStudentAdapter.setList(data);
                            } else {
                                // Example: with currentPage set to 3 during load-more, that page's
                                // rows are added after the ones already shown.
                                commentStudentAdapter.addData(data);
                            }
                        } else if (currentPage == 1) {
                            commentStudentAdapter.setList(data);
                        }
                    }

                    // Settles the refresh layout once the request ends: only a running
                    // pull-to-refresh or load-more is finished, and any other state is left as it
                    // is.
                    @Override public void onFinish(boolean isEmpty) {
                        super.onFinish(isEmpty);
                        SmartRefreshLayout refreshLayout = ((CommentStudentActivity) mActivity).getRefreshLayout();
                        RefreshState state = refreshLayout.getState();
                        if (state == RefreshState.Refreshing) {
                            //结束下拉刷新
                            refreshLayout.finishRefresh();
                        } else if (state == RefreshState.Loading) {
                            //结束加载更多
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override protected ImmersionBar barBuilder(ImmersionBar immersionBar) {
        return super.barBuilder(immersionBar)
                .statusBarColor(R.color.themcolor);
    }

    /**
     * initData runs here so that evaluationType is set before any request reads it.
     */
    @Override protected void initView() {
        super.initView();
        initData();


    }

    /**
     * The adapter is created and attached here, and loadComments needs it to exist, so no load may
     * run before this method; the first page is fetched at the end.
     */
    @Override protected void initNetWorkReceiver() {
        super.initNetWorkReceiver();
        commentStudentAdapter = new CommentStudentAdapter();
        commentStudentAdapter.setAnimationEnable(true);
        rv_commentList.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_commentList.setAdapter(commentStudentAdapter);

        // 加载评论数据
        loadComments();
    }

    @Override protected int getFragmentLayoutId() {
        return R.layout.fragment_comment_detail;
    }

    @Override protected boolean isCustomLayout() {
        return true;
    }

    /**
     * Starts empty; loadComments fills it with setList or addData, and convert binds each row.
     */
    private class CommentStudentAdapter extends BaseQuickAdapter<CommentStudentItemBean.DataBean, BaseViewHolder> {

        public CommentStudentAdapter() {
            super(R.layout.item_comment_student, new ArrayList<>());
        }

        @Override protected void convert(BaseViewHolder helper, CommentStudentItemBean.DataBean item) {
            // 满意度
            RatingView rb_satisfaction = helper.getView(R.id.rb_satisfaction);
            // The rating view receives the overall level's int value, so
            // getEvaluationOverallLevel() must not be null.
            rb_satisfaction.setRating(item.getEvaluationOverallLevel().intValue());
            helper.setText(R.id.tv_satisfaction, item.getOverallLevelName());

            // 不满意原因
            helper.setText(R.id.tv_disappointReason, item.getDisappointReason());

            // 标签RecyclerView
            String evaluationTags = item.getEvaluationTags();
            // Tags come from a comma-separated string: "a,b," gives two tags, since String.split
            // drops trailing empty strings, while null or "" leaves the list empty.
            List<String> tagList = new ArrayList<>();
            if (!TextUtils.isEmpty(evaluationTags)) {
                String[] split = evaluationTags.split(",");
                tagList = Arrays.asList(split);
            }

            if (tagList!=null) {
                RecyclerView rv_commentLabel = helper.getView(R.id.rv_commentLabel);
                // Each bind creates a new three-column grid and tag adapter; five tags, for
                // example, fill one row of three and a second row of two.
                rv_commentLabel.setLayoutManager(new GridLayoutManager(getContext(), 3));
                rv_commentLabel.setAdapter(new CommentTagAdapter(tagList));
            }
        }
    }

    private class CommentTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public CommentTagAdapter(@Nullable List<String> data) {
            super(R.layout.recyclerview_item_comment_tag, data);
        }

        @Override protected void convert(@NotNull BaseViewHolder baseViewHolder, String item) {
            baseViewHolder.setText(R.id.tv_tag, item);
        }
    }
}
