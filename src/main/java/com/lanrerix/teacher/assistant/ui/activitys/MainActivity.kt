/*
 * Switches between a tile grid and two fragments in fl_main_content, and keeps the messages tile's
 * unread badge current. showTab takes null for the home tab or one of the two fragment fields. It
 * hides or shows the grid and header, adds the chosen fragment once and hides the other, then
 * selects the matching tab label. On every resume the unread total is fetched and written into the
 * tile whose target is MyNewsListActivity. That tile is rebound alone, so HomeAdapter redraws its
 * badge.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.network.callback.RxUtils
import com.lanrerix.common.storage.toJsonRequestBody
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.HomeEntity
import com.lanrerix.teacher.assistant.model.entity.SmsCodeBean
import com.lanrerix.teacher.assistant.network.MessageApi
import com.lanrerix.teacher.assistant.ui.base.BaseAuthV1Activity
import com.lanrerix.teacher.assistant.ui.fragments.CommentListFragment
import com.lanrerix.teacher.assistant.ui.fragments.MineFragment
import androidx.fragment.app.Fragment
import org.json.JSONObject

/**
 * The logged-in home: the home tab's tiles open the screens that have no other place, the
 * comments tab hosts CommentListFragment, the mine tab MineFragment (each added when first shown).
 */
class MainActivity : BaseAuthV1Activity() {
    private val homeAdapter = HomeAdapter()
    private val mineFragment = MineFragment()
    private val commentFragment = CommentListFragment()
    /**
     * Built lazily on the first onResume and reused by later ones.
     */
    private val messageApi by lazy {
        RetrofitProvider.RetrofitBuilder().setBaseUrl("http://203.0.113.10:8111/").build().create(MessageApi::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        mHeadViewHelper.setTitle(getString(R.string.app_name))
        mHeadViewHelper.setLeftVisible(false)
        findViewById<RecyclerView>(R.id.rv_home).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = homeAdapter
        }
        // Positions match homeTiles order, since the list is never reordered.
        homeAdapter.setList(homeTiles())
        // Starts the tapped tile's activity. A tap never changes the current tab.
        homeAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mContext, homeAdapter.getItem(position).activity))
        }
    }

    override fun initListener() {
        // null stands for the home tab: the grid and header come back and both fragments are
        // hidden.
        findViewById<View>(R.id.tv_tab_home).setOnClickListener { showTab(null) }
        findViewById<View>(R.id.tv_tab_comment).setOnClickListener { showTab(commentFragment) }
        findViewById<View>(R.id.tv_tab_mine).setOnClickListener { showTab(mineFragment) }
    }

    /** The tiles of the screens that only the home opens. */
    private fun homeTiles(): List<HomeEntity> = listOf(
        HomeEntity.create("课程表", R.drawable.ic_home_schedule, ClassScheduleCardActivity::class.java),
        HomeEntity.create("主课老师", R.drawable.ic_home_teacher, TeacherMainActivity::class.java),
        HomeEntity.create("我的消息", R.drawable.ic_home_news, MyNewsListActivity::class.java),
        HomeEntity.create("我的学生", R.drawable.ic_home_student, MyStudentActivity::class.java),
        HomeEntity.create("学生评价", R.drawable.ic_home_comment, CommentStudentActivity::class.java)
    )

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the badge catches up after messages are read on other screens.
        val body = JSONObject().put("haveUserId", UserSession.getUserId()).put("haveUserType", 0)
        messageApi.getUnreadMessagesTotal(body.toJsonRequestBody())
            .compose(RxUtils.ioToMain())
            .subscribe(object : BaseObserver<SmsCodeBean>() {
                override fun onSuccess(t: SmsCodeBean) {
                    // Finds the tile by its target activity, not by position. If no such tile
                    // exists, the count is dropped.
                    val tile = homeAdapter.data.firstOrNull { it.activity == MyNewsListActivity::class.java } ?: return
                    tile.sms = t.data
                    // Only that tile is rebound, so convert redraws its badge.
                    homeAdapter.notifyItemChanged(homeAdapter.getItemPosition(tile))
                }

                // Errors are ignored, and the badge keeps its last value.
                override fun showError(errorMsg: String) {}
            })
    }

    private fun showTab(tab: Fragment?) {
        // A fragment tab hides the grid and the header so the fragment fills the screen.
        findViewById<View>(R.id.rv_home).visibility = if (tab != null) View.GONE else View.VISIBLE
        mHeadViewHelper.headRootView.visibility = if (tab != null) View.GONE else View.VISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        // A fragment is added only the first time it is shown, so its view and state survive later
        // switches.
        if (tab != null && !tab.isAdded) transaction.add(R.id.fl_main_content, tab)
        // Exactly the target is shown. Any other fragment is hidden only if already added, since
        // hide needs an added fragment.
        for (fragment in listOf(mineFragment, commentFragment)) {
            if (fragment == tab) transaction.show(fragment) else if (fragment.isAdded) transaction.hide(fragment)
        }
        // commitNow applies the change at once, so isAdded is already true on the next switch and
        // the fragment is never added twice.
        transaction.commitNow()
        // Exactly one label is selected, matched by comparing against the fragment fields.
        findViewById<TextView>(R.id.tv_tab_home).isSelected = tab == null
        findViewById<TextView>(R.id.tv_tab_comment).isSelected = tab == commentFragment
        findViewById<TextView>(R.id.tv_tab_mine).isSelected = tab == mineFragment
    }

    class HomeAdapter : BaseQuickAdapter<HomeEntity, BaseViewHolder>(R.layout.item_home) {
        override fun convert(holder: BaseViewHolder, item: HomeEntity) {
            holder.setText(R.id.tv_name, item.name)
            holder.setImageResource(R.id.iv_icon, item.imageResource)
            // Counts above 99 collapse to "99+": 150 shows "99+", 42 shows "42".
            holder.setText(R.id.tv_sms, if (item.sms > 99) "99+" else item.sms.toString())
            // The badge is hidden when the count is 0 or less.
            holder.setVisible(R.id.tv_sms, item.sms > 0)
        }
    }
}
