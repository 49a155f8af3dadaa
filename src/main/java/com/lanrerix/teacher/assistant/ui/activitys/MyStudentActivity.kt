/*
 * Shows a paged, pull-to-refresh list of the signed-in assistant teacher's students, and opens a
 * detail screen when a row is tapped. initView sets up the list and calls refreshData. The swipe
 * listener also calls refreshData, which resets PageInfo to page one before loading. The adapter's
 * load-more listener calls loadStudents directly for the next page. loadStudents posts a JSON
 * body; on success it either replaces or appends rows depending on PageInfo.isFirstPage, then
 * advances the page. PageInfo is the paging state shared by all three paths.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.text.TextUtils
import android.widget.ImageView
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
import com.lanrerix.common.v1.imageloader.glide.GlideCircleTransform
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.network.StudentApi as IMyStudentService
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.MyStudentEntity
import com.lanrerix.teacher.assistant.ui.base.BaseAuthActivity
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class MyStudentActivity :
    BaseAuthActivity() {

    /**
     * Looked up through the getter on every access rather than stored.
     */
    private val rv_list: RecyclerView get() = findViewById(R.id.rv_list)

    override fun initLayout(): Int? =R.layout.activity_my_student

    /**
     * Dark status bar text on a white bar; init() comes last because it applies the settings made
     * before it.
     */
    override fun initStatusBar() {
        with(ImmersionBar.with(this)) {
            statusBarDarkFont(true)
            statusBarColor(R.color.white)
            fitsSystemWindows(true)
            init()
        }
    }

    override fun initListener() {
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            refreshData()
        }
        // Requests whatever page PageInfo currently holds, which the last successful load has
        // already moved past the rows shown.
        mAdapter.loadMoreModule.setOnLoadMoreListener { loadStudents() }
    }

    private val mAdapter by lazy { MyStudentAdapter() }
    /**
     * Created lazily, so the first loadStudents call builds the Retrofit service.
     */
    private val userService: IMyStudentService by lazy {
        RetrofitProvider.RetrofitBuilder()
            .setBaseUrl("http://203.0.113.10:8111/")
            .build()
            .create(IMyStudentService::class.java)
    }

    override fun initView() {
        mAdapter.animationEnable = true
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeResources(R.color.colorAccent)
        // The spinner is shown before the first request starts; onFinish clears it when any
        // request ends.
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = mAdapter
        refreshData()
    }

    override fun initData() {
    }



    private val pageInfo by lazy { PageInfo() }

    private fun refreshData() {
        // Load-more is switched off while page one reloads, so scrolling can't ask for a later
        // page mid-refresh; onSuccess re-enables it once the first page arrives.
        mAdapter.loadMoreModule.isEnableLoadMore = false
        pageInfo.resetPage()
        loadStudents()
    }

    private fun loadStudents() {
        // With page 1 and limit 10 the server is asked for the first ten students; after a success
        // page becomes 2.
        JSONObject().apply {
            put("assistantTeacherId", UserSession.getUserId())
            put("page", pageInfo.page)
            put("limit", pageInfo.pageSize)
        }.let {
            compositeDisposable.add(userService.getUsedAssistantCourseResources(it.toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<MyStudentEntity>() {
                    // On a request error the page is not advanced, and marking load-more as failed
                    // lets the user retry the same page.
                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                        mAdapter.loadMoreModule.loadMoreFail()
                    }

                    override fun onFinish() {
                        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
                    }

                    override fun onSuccess(model: MyStudentEntity) {
                        // A response counts as good only when the success flag is set and the code
                        // is 200; anything else takes the error path below.
                        if (model.isSuccess && model.code == 200) {
                            // The first page replaces the whole list; later pages are appended to
                            // it.
                            if (pageInfo.isFirstPage) {
                                mAdapter.setList(model.data!!)
                                mAdapter.loadMoreModule.isEnableLoadMore = true
                            } else {
                                mAdapter.addData(model.data!!)
                            }
                            // An empty page ends load-more so no further pages are requested;
                            // otherwise the footer is reset for the next scroll.
                            if (model.data!!.size <= 0) {
                                mAdapter.loadMoreModule.loadMoreEnd()
                            } else {
                                mAdapter.loadMoreModule.loadMoreComplete()
                            }
                            if (model.data!!.isEmpty()) {
                                mAdapter.setEmptyView(R.layout.include_layout_comment_empty)
                            }
                            // Moved forward only after a good response, so a failed page is asked
                            // for again next time.
                            pageInfo.nextPage()
                        } else {
                            ToastUtil.showToast(model.msg)
                            mAdapter.loadMoreModule.loadMoreFail()
                        }
                    }
                }))
        }
    }

    /**
     * Binds one student per row; mixing in LoadMoreModule provides the loadMoreModule that the
     * activity drives.
     */
    inner class MyStudentAdapter : BaseQuickAdapter<MyStudentEntity.Data, BaseViewHolder>(R.layout.item_my_student),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: MyStudentEntity.Data) {
            holder.setText(R.id.tv_name,item.majorTeacherName)
            // An empty image string falls back to a local drawable. teacherpic is shown while
            // loading and on failure, and the image is cropped to a circle.
            GlideImageLoader.with(context)
                .load(if (TextUtils.isEmpty(item.studentImg)) R.drawable.ic_teacher_demo else item.studentImg)
                .placeholder(R.drawable.teacherpic)
                .error(R.drawable.teacherpic)
                .transform(GlideCircleTransform(mContext,2))
                .build()
                .into(holder.getView<ImageView>(R.id.iv_head))
            holder.setText(R.id.tv_studentNum,"学生名称："+item.studentName)
            holder.itemView.setOnClickListener {
                // Passes this row's id under "student_id" to the detail screen.
                startActivity<MyStudentDetailsActivity>("student_id" to item.id)
            }
        }

    }

    /**
     * Pages are 1-based, and pageSize is sent as the request's limit.
     */
    inner class PageInfo {
        var page = 1
        val pageSize = 10

        val isFirstPage: Boolean
            get() = page == 1

        fun nextPage() {
            page += 1
        }

        fun resetPage() {
            page = 1
        }
    }
}
