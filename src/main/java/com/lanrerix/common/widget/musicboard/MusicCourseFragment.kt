/*
 * Hosts a drawing board over a course image, sends local strokes out and keeps the ink between
 * visits. Arguments from newInstance set the image URL, course id, page and user id. Glide loads
 * the image into BitmapTarget, which sets it as the board background and then restores any saved
 * ink layer, reading it off the main thread. Unless sending is off, each stroke the board reports
 * is stamped with page and user, wrapped in a BoardEntity, turned into JSON and sent through
 * RtmManager. drawLine replays strokes that come the other way. When the view is destroyed, the
 * ink layer is written to a file keyed by image and course.
 */
package com.lanrerix.common.widget.musicboard

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.squareup.moshi.Moshi
import com.lanrerix.common.R
import com.lanrerix.common.agora.sdk.manager.RtmManager
import com.lanrerix.common.base.BaseSimpleFragment
import com.lanrerix.common.base.rtmentity.BoardEntity
import com.lanrerix.common.base.rtmentity.BoardEntityJsonAdapter
import com.lanrerix.common.utils.TraceLogger
import com.lanrerix.common.utils.ToastUtil
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MusicCourseFragment : BaseSimpleFragment() {

    /**
     * Tool switches and colour are kept on the fragment; the setters push them to the board only
     * when its view exists.
     */
    private var isDraw: Boolean = false
    private var isEraser: Boolean = false
    private var imgUrl: String = ""
    private var courseId: String = ""
    private var pageNum: Int = 1
    /**
     * Stamped on outgoing strokes; processArguments replaces it, falling back to this fragment's
     * hashCode when no id was passed.
     */
    private var userId: Int = 1
    private var paintColor = Color.RED
    /**
     * When false, strokes are still drawn locally but none are sent.
     */
    private var isTransmit = true


    /**
     * Built on the first outgoing stroke; DrawStatusAdapter and DrawTypeAdapter are registered on
     * Moshi before the BoardEntity adapter is made from it.
     */
    private val boardJsonAdapter by lazy {
        val moshi = Moshi.Builder()
            .add(DrawStatusAdapter())
            .add(DrawTypeAdapter())
            .build()
        BoardEntityJsonAdapter(moshi)
    }


    /**
     * Accepts forms Color.parseColor understands, such as "#FF0000" or "red"; other text throws
     * IllegalArgumentException.
     */
    fun setPaintColorString(colorString: String) {
        setPaintColor(Color.parseColor(colorString))
    }

    fun setPaintColor(paintColor: Int) {
        this.paintColor = paintColor
        if (view?.findViewById<MusicBoardView>(R.id.iv_music) != null) {
            view?.findViewById<MusicBoardView>(R.id.iv_music)
                ?.setPaintColor(this.paintColor)
        }
    }

    fun getTrackImg(): Bitmap? {
        // The file name is the MD5 of imgUrl, then "_" and courseId, the same path saveTrack
        // writes; with courseId "42" the name ends in "_42", so each image and course pair has its
        // own ink file.
        val fileTrack = File(
            "${activity?.getExternalFilesDir("track")?.path}${File.separator}${EncryptUtils.encryptMD5ToString(imgUrl)}_${this.courseId}"
        )
        // Reads the whole file on the calling thread, which is why BitmapTarget calls this inside
        // doAsync; null means nothing was saved yet.
        return if (fileTrack.exists()) {
            ImageUtils.bytes2Bitmap(FileIOUtils.readFile2BytesByStream(fileTrack))
        } else {
            null
        }
    }

    fun getMusicView(): MusicBoardView? {
        return view?.findViewById(R.id.iv_music)
    }

    /**
     * 切换画笔开关状态
     */
    fun enableDraw(isDraw: Boolean) {
        this.isDraw = isDraw
        if (view?.findViewById<MusicBoardView>(R.id.iv_music) != null) {
            view?.findViewById<MusicBoardView>(R.id.iv_music)?.enableDraw(this.isDraw)
        }
    }

    /**
     * 切换橡皮擦开关状态
     */
    fun enableEraser(isEraser: Boolean) {
        this.isEraser = isEraser
        if (view?.findViewById<MusicBoardView>(R.id.iv_music) != null) {
            view?.findViewById<MusicBoardView>(R.id.iv_music)?.enableEraser(this.isEraser)
        }
    }


    /**
     * 切换是否发送涂鸦数据
     */
    fun enableTransmit(isTransmit: Boolean) {
        this.isTransmit = isTransmit
    }


    override fun initLayout() = R.layout.fragment_music_board


    override fun immersionBarEnabled() = false

    override fun initImmersionBar() {

    }

    override fun initListener() {
        // view!! throws if the view is gone when listeners are set up.
        view!!.findViewById<MusicBoardView>(R.id.iv_music)
            .setDrawTrackListener { bean ->
                if (isTransmit) {
                    // Each outgoing stroke gets this page and user, and the BoardEntity is built
                    // with the fixed value 1 for every stroke.
                    bean.pageNum = pageNum
                    bean.userId = userId
                    RtmManager.get().sendMessage(
                        boardJsonAdapter.toJson(BoardEntity(bean, 1))
                    )
                }
            }
    }


    override fun initView() {
        // Loading is asynchronous; BitmapTarget gets the bitmap later and may find the view
        // already gone.
        GlideImageLoader.with(this)
            .asBitmap()
            .load(imgUrl)
            .into(BitmapTarget(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Persists the ink layer so a later fragment for the same image and course gets it back
        // through getTrackImg.
        saveTrack()
    }

    /**
     * 在画板上绘制收到的涂鸦数据
     */
    fun drawLine(bean: MusicBoardBean?) {
        // A null bean is ignored.
        if (bean == null) return
        if (view?.findViewById<MusicBoardView>(R.id.iv_music) != null) {

            // A failure while replaying a remote stroke is printed, shown as a toast on the UI
            // thread and logged rather than thrown; an exception without a message is only
            // printed.
            try {
                view?.findViewById<MusicBoardView>(R.id.iv_music)
                    ?.drawLine(bean)
            } catch (e: Exception) {
                e.printStackTrace()
                e.message?.let {
                    ThreadUtils.runOnUiThread {
                        ToastUtil.showToast(it)
                    }
                    TraceLogger.logDebug(it)
                }
            }
        }
    }

    /**
     * 保存涂鸦层
     */
    fun saveTrack() {
        if (view?.findViewById<MusicBoardView>(R.id.iv_music) != null) {
            view?.findViewById<MusicBoardView>(R.id.iv_music)?.saveTrack(
                File(
                    "${activity?.getExternalFilesDir("track")?.path}${File.separator}${EncryptUtils.encryptMD5ToString(imgUrl)}_${this.courseId}"
                )
            )
        }
    }

    /**
     * getString(...).toString() turns a missing string into the text "null"; pageNum defaults to
     * 1.
     */
    override fun processArguments() {
        this.arguments?.apply {
            imgUrl = this.getString(imgUrlKey).toString()
            courseId = this.getString(courseIdKey).toString()
            pageNum = this.getInt(pageNumKey, 1)
            userId = this.getInt(idKey, this@MusicCourseFragment.hashCode())
        }
    }

    /**
     * Glide target that holds the fragment and looks its view up again at each step, because the
     * load can finish after the view is destroyed.
     */
    class BitmapTarget(
        private val fragment: MusicCourseFragment
    ) : SimpleTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) {

        }

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {


            if (fragment.view?.findViewById<MusicBoardView>(R.id.iv_music) != null){
                //回调时界面可能已经销毁，view 可能为空
                fragment.view?.findViewById<MusicBoardView>(R.id.iv_music)
                    ?.post {
                        fragment.view
                            ?.findViewById<MusicBoardView>(R.id.iv_music)
                            ?.setBitmapBG(resource)
                    }
            }

            // Reading the saved ink is file IO, so it runs on a background thread; only a non-null
            // bitmap is handed back to the UI thread for setBitmapImg.
            doAsync {

                val track = fragment.getTrackImg()
                TraceLogger.logDebug(Thread.currentThread().name)
                track?.run {
                    uiThread {
                        TraceLogger.logDebug(Thread.currentThread().name)
                        fragment.view
                            ?.findViewById<MusicBoardView>(R.id.iv_music)
                            ?.setBitmapImg(this@run)
                    }
                }
            }

        }

    }


    companion object {
        /**
         * Bundle keys shared by newInstance and processArguments; changing one side alone drops
         * that argument.
         */
        private const val imgUrlKey = "imgUrl"
        private const val courseIdKey = "courseId"
        private const val pageNumKey = "pageNum"
        private const val idKey = "id"

        @JvmStatic
        fun newInstance(imgUrl: String, courseId: String, pageNum: Int, id: Int) =
            MusicCourseFragment().apply {
                arguments = Bundle().apply {
                    this.putString(MusicCourseFragment.imgUrlKey, imgUrl)
                    this.putString(MusicCourseFragment.courseIdKey, courseId)
                    this.putInt(MusicCourseFragment.pageNumKey, pageNum)
                    this.putInt(MusicCourseFragment.idKey, id)

                }
            }
    }
}
