/*
 * Chat screen between the session user and the user given by mainId. Every request is built by
 * body, which always carries both ids plus any extra pairs. loadMessages fetches page number page
 * and puts it in front of the rows already shown. On the first page it also scrolls to the bottom
 * and marks messages read, and it advances page while the server reports more. sendMessage posts a
 * text and appends the server's copy. Every request joins compositeDisposable, and onDestroy stops
 * voice playback.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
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
import com.lanrerix.common.v1.util.AudioPlayerManager
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.SendUserMessageseEntity
import com.lanrerix.teacher.assistant.model.entity.SmsCodeBean
import com.lanrerix.teacher.assistant.model.entity.UserMessagesList
import com.lanrerix.teacher.assistant.network.MessageApi
import com.lanrerix.teacher.assistant.ui.base.BaseAuthActivity
import org.json.JSONObject

/**
 * The conversation with one user (extras MainName, mainId): page 1 holds the newest messages, each
 * pull brings the page before; opening marks that user's messages read.
 */
class MyNewsDetailsActivity : BaseAuthActivity() {
    /**
     * Each read calls findViewById, so these views are valid only after the layout is inflated.
     */
    private val srl_refresh: SwipeRefreshLayout get() = findViewById(R.id.srl_refresh)
    private val rv_message: RecyclerView get() = findViewById(R.id.rv_message)
    private val et_message: EditText get() = findViewById(R.id.et_message)
    private val mAdapter by lazy { ChatAdapter() }
    /**
     * Stays 0 when the extra is missing. It is sent as otherUserId in every request.
     */
    private var mainId = 0
    /**
     * The next page to request. It grows only after a page reports hasNextPage, so a failed load
     * retries the same page.
     */
    private var page = 1
    private val userService by lazy {
        RetrofitProvider.RetrofitBuilder()
            .setBaseUrl("http://203.0.113.10:8111/")
            .build()
            .create(MessageApi::class.java)
    }

    override fun initLayout(): Int? = R.layout.activity_my_news_details

    override fun initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init()
    }

    override fun processExtra() {
        mainId = intent.getIntExtra("mainId", 0)
        findViewById<MaterialToolbar>(R.id.toolbar).title = intent.getStringExtra("MainName")
    }

    override fun initView() {
        srl_refresh.setColorSchemeResources(R.color.colorAccent)
        rv_message.layoutManager = LinearLayoutManager(this)
        rv_message.adapter = mAdapter
        // Shows the spinner for the first load, which initView starts itself instead of waiting
        // for a pull.
        srl_refresh.isRefreshing = true
        loadMessages()
    }

    override fun initListener() {
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Each pull loads the next older page rather than reloading from the start.
        srl_refresh.setOnRefreshListener { loadMessages() }
        findViewById<View>(R.id.tv_send).setOnClickListener { sendMessage() }
    }

    override fun onDestroy() {
        // The player is a shared instance, so a voice message still playing is stopped here.
        AudioPlayerManager.getInstance().stop()
        super.onDestroy()
    }

    /**
     * Extra pairs are put after the fixed keys, so a pair with the same name replaces them. E.g.
     * body("page" to 2) sends haveUserId, otherUserId and page 2.
     */
    private fun body(vararg pairs: Pair<String, Any>) = JSONObject().apply {
        put("haveUserId", UserSession.getUserId())
        put("otherUserId", mainId)
        pairs.forEach { put(it.first, it.second) }
    }.toJsonRequestBody()

    private fun loadMessages() {
        compositeDisposable.add(
            userService.getMessagesList(body("page" to page))
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<UserMessagesList>() {
                    override fun onSuccess(model: UserMessagesList) {
                        // A response without data shows its msg and stops here, leaving page
                        // unchanged.
                        val data = model.data ?: return ToastUtil.showToast(model.msg)
                        // Inserted at index 0 because each page is older than what is shown: page
                        // 2's rows go in front of page 1's, in their own order.
                        mAdapter.addData(0, data.list)
                        if (page == 1) {
                            // Only the first page jumps to the last row. Later pages don't scroll.
                            rv_message.scrollToPosition(mAdapter.itemCount - 1)
                            // Messages are marked read once, after the first page arrives, not
                            // again for older pages.
                            markRead()
                        }
                        // With no further page the pull gesture is disabled, so the last page is
                        // never requested again.
                        if (data.hasNextPage) page++ else srl_refresh.isEnabled = false
                    }

                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                    }

                    override fun onFinish() {
                        // Runs after success or error, so the spinner always stops.
                        srl_refresh.isRefreshing = false
                    }
                })
        )
    }

    private fun markRead() {
        compositeDisposable.add(
            userService.updateMessagesStatus(body())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<SmsCodeBean>() {
                    // Marking read is fire-and-forget: both the result and any error are ignored.
                    override fun onSuccess(model: SmsCodeBean) {}

                    override fun showError(msg: String) {}
                })
        )
    }

    private fun sendMessage() {
        val text = et_message.text.toString().trim()
        // Empty or whitespace-only input sends nothing and shows the field's hint as the prompt.
        if (text.isEmpty()) {
            ToastUtil.showToast(et_message.hint.toString())
            return
        }
        compositeDisposable.add(
            userService.sendMessages(body("messageType" to "1", "messageInfo" to text))
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<SendUserMessageseEntity>() {
                    override fun onSuccess(model: SendUserMessageseEntity) {
                        val message = model.data ?: return ToastUtil.showToast(model.msg)
                        // The server's returned message is appended rather than the typed text, so
                        // its time and sender come from the response.
                        mAdapter.addData(message)
                        // Cleared only on success, so failed text stays in the field for another
                        // try.
                        et_message.setText("")
                        rv_message.scrollToPosition(mAdapter.itemCount - 1)
                    }

                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                    }
                })
        )
    }

    private inner class ChatAdapter :
        BaseQuickAdapter<UserMessagesList.Message, BaseViewHolder>(R.layout.item_chat_left) {
        /**
         * Rows sent by the session user get type 1 and the right-hand layout; all others get 0 and
         * the left. The id is compared as a string, matching the session's value.
         */
        override fun getDefItemViewType(position: Int): Int =
            if (data[position].fromUserId.toString() == UserSession.getUserId()) 1 else 0

        /**
         * Both layouts must contain every view id that convert sets.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            createBaseViewHolder(parent, if (viewType == 1) R.layout.item_chat_right else R.layout.item_chat_left)

        override fun convert(holder: BaseViewHolder, item: UserMessagesList.Message) {
            holder.setText(R.id.tv_time, item.createTime)
            GlideImageLoader.with(context)
                .load(item.fromUserPhotoUrl)
                .placeholder(R.drawable.ic_teacher_demo)
                .error(R.drawable.ic_teacher_demo)
                .circleCrop()
                .into(holder.getView<ImageView>(R.id.iv_head))
            // For voice rows, messageInfo holds what is handed to the player instead of text to
            // show.
            val voice = item.messageType == "2"
            holder.setGone(R.id.tv_content, voice)
            holder.setGone(R.id.ll_voice, !voice)
            holder.setText(R.id.tv_content, item.messageInfo)
            // E.g. an audioDuration of 12 shows as 12".
            holder.setText(R.id.tv_voice_duration, "${item.audioDuration}\"")
            // The listener is set on every row, but text rows keep ll_voice hidden, so only voice
            // rows can be tapped.
            holder.getView<View>(R.id.ll_voice).setOnClickListener {
                AudioPlayerManager.getInstance().play(item.messageInfo)
            }
        }
    }
}
