/*
 * Shows a student-evaluation screen made of a summary row, a strip of tab labels and a ViewPager2
 * holding one comment-list fragment per tab. initView creates one CommentDetailFragment for each
 * tab child, picking the EvaluationLevel at that tab's index. Because swiping is off, tab clicks
 * are what switch the pager. Pull-to-refresh resets the visible fragment to page 1 and calls
 * requestStatistics; on success that updates the totals and tab counts and then asks the fragment
 * to load its comments. Load-more only advances the visible fragment's page. fragments and
 * fragmentIds are parallel lists filled in the same loop and read by the pager adapter.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.Constants.EvaluationLevel;
import com.lanrerix.teacher.assistant.model.entity.CommentStudentBean;
import com.lanrerix.teacher.assistant.network.ServiceFactory;
import com.lanrerix.teacher.assistant.ui.base.BaseAuthV1Activity;
import com.lanrerix.teacher.assistant.ui.fragments.CommentDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentStudentActivity extends BaseAuthV1Activity implements View.OnClickListener{
    @BindView(R.id.middleMainView)
    TextView tv_title;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_sum)
    TextView tv_sum;
    @BindView(R.id.tv_avg)
    TextView tv_avg;
    @BindView(R.id.tv_percent)
    TextView tv_percent;
    @BindView(R.id.ll_tab)
    LinearLayout ll_tab;
    @BindView(R.id.vp_conent)
    ViewPager2 vp_conent;
    /**
     * Fragments indexed by tab position. The refresh handlers and the summary callback pick the
     * visible one through vp_conent.getCurrentItem().
     */
    private List<Fragment> fragments = new ArrayList<>(); //Fragment管理
    /**
     * Stable pager item ids, one per fragment at the same index, taken from each fragment's
     * hashCode.
     */
    private List<Long> fragmentIds = new ArrayList<>(); //FragmentID

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_comments_student;
    }

    @Override
    protected ImmersionBar barBuilder(ImmersionBar immersionBar) {
        return super.barBuilder(immersionBar).statusBarColor(R.color.themcolor);
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Refresh restarts the visible tab at page 1 and refetches the summary first. The
            // comment list is reloaded only from the summary's success callback.
            CommentDetailFragment fragment = (CommentDetailFragment) fragments.get(vp_conent.getCurrentItem());
            fragment.setCurrentPage(1);
            requestStatistics();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            CommentDetailFragment fragment = (CommentDetailFragment) fragments.get(vp_conent.getCurrentItem());
            // Load-more moves the visible tab's page forward, for example from 1 to 2, and loads
            // it directly without refetching the summary.
            fragment.setCurrentPage(fragment.getCurrentPage()+1);
            fragment.loadComments();
        });


    }

    @Override
    protected void initView() {
        super.initView();
        mHeadViewHelper.setTitle("学生评价");
        mHeadViewHelper.getHeadView().setBackgroundColor(loadColor(R.color.themcolor));
        mHeadViewHelper.getStatusBarView().setBackgroundColor(loadColor(R.color.themcolor));
        mHeadViewHelper.setLeftIcon(R.drawable.head_back_white_icon);
        tv_title.setTextColor(loadColor(R.color.white));

        // Assumes the strip holds only TextViews, and no more of them than EvaluationLevel has
        // values. An extra child fails either the cast or the values() index.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            TextView tv = (TextView) ll_tab.getChildAt(i);
            // onClick reads this stored index back to choose the page.
            tv.setTag(i);
            tv.setOnClickListener(this);
            Fragment fragment =  CommentDetailFragment.newInstance(EvaluationLevel.values()[i].getCode());
            fragments.add(fragment);
            fragmentIds.add((long)fragment.hashCode());
        }

        vp_conent.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public boolean containsItem(long itemId) {
                return fragmentIds.contains(itemId);
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Hands back the prebuilt instance for this position instead of creating a new
                // one.
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                return fragments.get(position).hashCode();
            }
        });
        // With swiping disabled, pages change only through the tab clicks handled in onClick.
        vp_conent.setUserInputEnabled(false);
        vp_conent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int currentIndex = (int) v.getTag();
        for(int i = 0; i < ll_tab.getChildCount(); i++){
            TextView tv = (TextView) ll_tab.getChildAt(i);
            // Gives the chosen tab the first color and resets every other tab to the second, so
            // exactly one tab is highlighted.
            tv.setBackgroundColor(Color.parseColor((i == currentIndex) ? "#F8E19C" : "#FFFFE3B4"));
        }
        vp_conent.setCurrentItem(currentIndex);
    }

    private void requestStatistics() {
        Map<String, Object> params = new HashMap<>();
        params.put("assistantTeacherId", UserSession.getUserId());

        ServiceFactory.createCourseApi().getStudentEvaluationSummary(RequestBodies.toRequestBody(params))
                .compose(bindToLifecycle())
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<CommentStudentBean>() {
                    @Override
                    public void onSuccess(CommentStudentBean bean) {
                        CommentStudentBean.DataBean statisticsData = bean.getData();
                        // Prefixing an empty string turns the numeric totals into text for
                        // setText.
                        tv_sum.setText(""+statisticsData.getStarCountInTotal());
                        tv_avg.setText(""+statisticsData.getAvgStarCountPerCourseSchedule());
                        tv_percent.setText(statisticsData.getStar5RateStr());

                        // Tab order is fixed here: positions 0 to 3 get the total, good, medium
                        // and bad counts on a second line. Any further tab keeps its current text.
                        for (int i = 0; i < ll_tab.getChildCount(); i++) {
                            TextView tv = (TextView) ll_tab.getChildAt(i);
                            if(i==0){
                                tv.setText("全部\n"+statisticsData.getRowCount());
                            }else if(i==1){
                                tv.setText("好评\n"+statisticsData.getGoodEvaluationCount());
                            }else if(i==2){
                                tv.setText("中评\n"+statisticsData.getMedianEvaluationCount());
                            }else if(i==3){
                                tv.setText("差评\n"+statisticsData.getBadEvaluationCount());
                            }
                        }

                        //加载评论列表
                        CommentDetailFragment fragment = (CommentDetailFragment) fragments.get(vp_conent.getCurrentItem());
                        fragment.loadComments();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Ends whichever refresh or load-more spinner is running, so a failed
                        // summary request does not leave the layout stuck. The success path does
                        // not finish it here.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        } else if (refreshLayout.getState() == RefreshState.Loading) {
                            refreshLayout.finishLoadMore();
                        }
                    }

                });

    }

    /**
     * Exposes the refresh layout to other classes.
     */
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}
