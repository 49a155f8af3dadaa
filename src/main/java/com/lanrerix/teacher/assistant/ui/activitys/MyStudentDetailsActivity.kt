/*
 * Shows a paged list of one student's evaluation entries loaded from a remote service. initData
 * reads the student id from the launching intent, and initView then sets up the list and starts
 * the first refresh. Pull-to-refresh resets the page counter to 1, and scrolling to the end asks
 * for the next page. Both paths go through loadStudents, which posts the id, page and limit as
 * JSON and then replaces or appends rows depending on whether the counter is still 1. PageInfo
 * holds this shared paging state and moves forward only after a successful response, so a failed
 * load asks for the same page again.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.MaterialToolbar
import com.gyf.immersionbar.ImmersionBar
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.network.callback.RxUtils
import com.lanrerix.common.storage.toJsonRequestBody
import com.lanrerix.common.utils.ToastUtil
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.network.StudentApi as IMyStudentService
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.MyStudentDetailsEntity
import com.lanrerix.teacher.assistant.ui.base.BaseAuthActivity
import org.json.JSONObject

class MyStudentDetailsActivity : BaseAuthActivity() {
    private val mAdapter: MyStudentAdapter by lazy { MyStudentAdapter() }
    private val pageInfo by lazy { PageInfo() }
    private val userService by lazy {
        RetrofitProvider.RetrofitBuilder().setBaseUrl("http://203.0.113.10:8111/").build()
            .create(IMyStudentService::class.java)
    }
    private var studentId: Int = 0

    override fun initLayout(): Int? {
        return R.layout.activity_my_student
    }

    override fun initStatusBar() {
        //创建状态栏配置
        val mImmersionBar = ImmersionBar.with(this)
        //设置共同沉浸式样式
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init()
    }

    override fun initData() {
        // Falls back to 0 when the intent has no "student_id" extra, and that 0 is still sent with
        // every request.
        studentId = intent.getIntExtra("student_id", 0)
    }

    override fun initListener() {
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            refreshData()
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadStudents()
        }
    }

    override fun initView() {
        mAdapter.animationEnable = true
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeResources(R.color.colorAccent)
        // Shows the spinner before the first request. onFinish in loadStudents hides it again.
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        refreshData()
    }

    private fun refreshData() {
        // Load-more is turned off during a refresh so a scroll cannot request pages while the
        // counter is reset. It is turned back on only after a first-page response succeeds.
        mAdapter.loadMoreModule.isEnableLoadMore = false
        pageInfo.resetPage()
        loadStudents()
    }

    //加载学生
    private fun loadStudents() {
        val jsonObject = JSONObject()
        jsonObject.put("studentId", studentId)
        jsonObject.put("page", pageInfo.page)
        jsonObject.put("limit", pageInfo.limit)
        compositeDisposable.add(
            userService.getStudentHasEvaluation(jsonObject.toJsonRequestBody()).compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<MyStudentDetailsEntity>() {
                    override fun onSuccess(model: MyStudentDetailsEntity) {
                        if (model.isSuccess && model.code == 200) {
                            // A page value of 1 means this response answers a refresh, so the rows
                            // replace the list instead of being appended.
                            if (pageInfo.isFirstPage()) {
                                mAdapter.setList(model.data!!.list)
                                mAdapter.loadMoreModule.isEnableLoadMore = true
                            } else {
                                mAdapter.addData(model.data!!.list)
                            }
                            // When hasNextPage is false, loadMoreEnd stops further load-more
                            // requests. Otherwise loadMoreComplete lets the next scroll to the
                            // bottom fetch another page.
                            if(!model.data!!.hasNextPage){
                                mAdapter.loadMoreModule.loadMoreEnd()
                            }else{
                                mAdapter.loadMoreModule.loadMoreComplete()
                            }
                            // The empty view is set only when the page that just came back has no
                            // rows.
                            if (model.data!!.list.isEmpty()){
                                mAdapter.setEmptyView(R.layout.include_layout_comment_empty)
                                mAdapter.emptyLayout?.findViewById<TextView?>(R.id.tv_comment_empty)?.text = "暂未数据"
                            }
                            // For example, page 1 succeeds, the counter becomes 2, and the next
                            // load-more request sends page 2 with limit 10.
                            pageInfo.nextPage()
                        }else{
                            ToastUtil.showToast(model.msg)
                            // The page counter is left unchanged here, so tapping retry requests
                            // the same page again.
                            mAdapter.loadMoreModule.loadMoreFail()
                        }
                    }

                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                        mAdapter.loadMoreModule.loadMoreFail()
                    }

                    override fun onFinish() {
                        // Hides the spinner that was started in initView or by the pull gesture.
                        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
                    }
                })
        )
    }

    inner class MyStudentAdapter :
        BaseQuickAdapter<MyStudentDetailsEntity.Data.ListData, BaseViewHolder>(R.layout.item_my_student_details),
        LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: MyStudentDetailsEntity.Data.ListData) {
            GlideImageLoader.with(context)
                .load(item.student_img)
                .placeholder(R.drawable.ic_teacher_demo)
                .error(R.drawable.ic_teacher_demo)
                .circleCrop()
                .into(holder.getView<ImageView>(R.id.iv_teacher_avatar))
            holder.setText(R.id.tv_teacherName, item.student_name)
            holder.setText(R.id.tv_courseNameHint, item.courseScheduleName)
            // Joins the date description and the period time with four spaces.
            holder.setText(R.id.tv_tims, "${item.courseDateDesc}    ${item.period_time}")
        }
    }

    /**
     * Pages start at 1, and each request asks for a fixed 10 rows.
     */
    inner class PageInfo {
        var page: Int = 1
        val limit: Int = 10

        fun isFirstPage(): Boolean {
            return page == 1
        }

        fun nextPage() {
            page += 1
        }

        fun resetPage() {
            page = 1
        }
    }
}
