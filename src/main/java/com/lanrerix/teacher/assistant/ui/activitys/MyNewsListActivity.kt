/*
 * Shows the current user's message conversations in a pull-to-refresh list and opens a
 * conversation when its row is tapped. Every onResume and every pull gesture go through
 * loadMessages. loadMessages posts a JSON request to the messages panel endpoint and, on success,
 * replaces the adapter's rows. Tapping a row first requests audio and storage permissions. Only
 * once they are granted does it hide that row's unread badge and start MyNewsDetailsActivity with
 * the contact's name and id.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.lanrerix.teacher.assistant.network.MessageApi as IMyNews
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.MessagesPanelLoad
import com.lanrerix.teacher.assistant.ui.base.BaseAuthActivity
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import permissions.dispatcher.ktx.constructPermissionsRequest

class MyNewsListActivity : BaseAuthActivity() {

    /**
     * Created on first access in initView, and the same instance later receives each loaded list
     * through setList.
     */
    private val myNewsListAdapter by lazy {
        MyNewsListAdapter()
    }

    override fun initLayout(): Int? {
        return R.layout.activity_my_news_list
    }

    /**
     * Dark status bar icons on a white bar, with fitsSystemWindows so the layout is not drawn
     * under the bar.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor(R.color.white)
            fitsSystemWindows(true)
            init()
        }
    }

    override fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener(object:
            SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                loadMessages()
            }

        })
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun initView() {
        super.initView()
        myNewsListAdapter.animationEnable = true

        findViewById<RecyclerView>(R.id.rv_commentList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_commentList).adapter = myNewsListAdapter

        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeColors(ContextCompat.getColor(mContext,R.color.colorAccent))
    }

    override fun initData() {

    }

    override fun processExtra() {

    }

    /**
     * Reloads on every return to the screen, so unread counts change after coming back from a
     * conversation. The spinner is switched on by hand here because no pull gesture started it.
     */
    override fun onResume() {
        super.onResume()
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
        loadMessages()
    }


    /**
     * Built lazily with its own fixed base URL, so the service is only created when the first load
     * runs.
     */
    private val userService by lazy {
        RetrofitProvider.RetrofitBuilder()
            .setBaseUrl("http://203.0.113.10:8111/")
            .build()
            .create(IMyNews::class.java)
    }

    /**
     * Sends a body of the form {"haveUserId": <current user id>, "haveUserType": 0}.
     */
    private fun loadMessages(){
        val jsonObject = JSONObject()
        jsonObject.put("haveUserId", UserSession.getUserId())
        jsonObject.put("haveUserType", 0)
        val mRequestBodyJson = jsonObject.toString()

        // The subscription is added to compositeDisposable so the base activity holds it alongside
        // its other subscriptions.
        compositeDisposable.add(
            userService.loadMessagesPanel(mRequestBodyJson.toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<MessagesPanelLoad>() {
                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                    }

                    // Rows are replaced only when isSuccess is true and data is non-null.
                    // Otherwise the old list stays on screen with no toast.
                    override fun onSuccess(model: MessagesPanelLoad) {
                        if (model.isSuccess) {
                            model.data?.let {
                                myNewsListAdapter.setList(model.data)
                            }
                        }
                    }

                    // Stops the spinner, whether it was started in onResume or by the pull
                    // gesture.
                    override fun onFinish() {
                        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
                    }
                })
        )
    }


    /**
     * Declared inner so convert can use the activity's mContext and call openMessageDetails.
     */
    private inner class MyNewsListAdapter :
        BaseQuickAdapter<MessagesPanelLoad.Data, BaseViewHolder>(R.layout.item_my_news_list) {
        override fun convert(holder: BaseViewHolder, item: MessagesPanelLoad.Data) {
            GlideImageLoader.with(mContext)
                .load(item.userPhotoUrl)
                .placeholder(R.drawable.ic_teacher_demo)
                .centerCrop()
                .into(holder.getView<ImageView>(R.id.iv_head_pic))
            holder.setText(R.id.tv_date_info, item.userName)
            // Only messageType "1" shows the message text. Any other value, null included, shows a
            // fixed "voice message" label instead.
            if ("1"==item.messageType)
                holder.setText(R.id.tv_text, item.messageInfo)
            else holder.setText(R.id.tv_text, "语音消息")
            holder.setText(R.id.tv_time, item.lastDate)

            // Visibility is set on both branches because row views are recycled. A count of 150
            // shows "99+", 7 shows "7", and 0 hides the badge.
            if (item.unreadMessagesNum>0){
                holder.getView<FrameLayout>(R.id.fl).visibility = View.VISIBLE
                if (item.unreadMessagesNum.toInt() > 99){
                    holder.setText(R.id.tv_sms,"99+")
                }else{
                    holder.setText(R.id.tv_sms,item.unreadMessagesNum.toString())
                }
            }else{
                holder.getView<FrameLayout>(R.id.fl).visibility = View.GONE
            }
            // This view is hidden on every row.
            holder.getView<LinearLayout>(R.id.ll).visibility = View.GONE

            //跳转到详细联系页面
            holder.getView<View>(R.id.cv_container).setOnClickListener {
                openMessageDetails(item, holder)
            }

        }
    }

    /**
     * The rationale step proceeds at once without asking the user, and a denial only shows a
     * toast. The grant block runs only after all four permissions are granted.
     */
    fun openMessageDetails(item: MessagesPanelLoad.Data, holder:BaseViewHolder) {
        constructPermissionsRequest(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            onShowRationale = {
                it.proceed()
            },
            onPermissionDenied = {
                ToastUtil.showToast("请先开启权限~")
            }
        ) {
            // Hides the badge only on this row's view. The next onResume reload redraws it from
            // server data.
            holder.getView<FrameLayout>(R.id.fl).visibility = View.GONE
            // The details screen reads the extras under the keys "MainName" and "mainId".
            startActivity<MyNewsDetailsActivity>(
                "MainName" to item.userName,
                "mainId" to item.userId
            )
        }.launch()
    }
}
