/*
 * Paints a background score bitmap and, over it, a transparent layer bitmap, both stretched to the
 * view in onDraw. Local touches and remote points both go through drawLine as MusicBoardBean
 * values whose x and y are fractions of the view size, so a point lands at the same relative place
 * on any screen. Strokes are joined per userId through lastPoints, so several users can draw at
 * once without their lines linking.
 */
package com.lanrerix.common.widget.musicboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.ImageUtils
import java.io.File

/** A score page (background) with a stroke layer the local user draws on and remote strokes are drawn into. */
class MusicBoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Created lazily by layer() at the view's size when the first point or saved layer is drawn;
     * saveTrack writes nothing while it is still null.
     */
    var canvasBitmap: Bitmap? = null
    private var layerCanvas: Canvas? = null
    private var bgBitmap: Bitmap? = null
    private var drawEnabled = false
    private var eraser = false
    private var paintColor = Color.RED
    private var trackListener: ((MusicBoardBean) -> Unit)? = null
    /**
     * Last drawn point per userId; when a user has no entry, that user's next point is drawn as a
     * dot.
     */
    private val lastPoints = HashMap<Int, PointF>()
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val bounds = Rect()
    private val penPaint = strokePaint(3)
    /**
     * CLEAR makes the layer pixels under the stroke transparent, so the background shows through.
     */
    private val eraserPaint = strokePaint(20).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    fun setPaintColor(color: Int) {
        paintColor = color
    }

    fun enableDraw(enable: Boolean) {
        drawEnabled = enable
    }

    fun enableEraser(enable: Boolean) {
        eraser = enable
    }

    fun setDrawTrackListener(listener: (MusicBoardBean) -> Unit) {
        trackListener = listener
    }

    fun setBitmapBG(bitmap: Bitmap) {
        bgBitmap = bitmap
        invalidate()
    }

    /** Puts a saved stroke layer back. */
    fun setBitmapImg(bitmap: Bitmap) {
        // layer() returns null before the view has a size, and the bitmap is then dropped;
        // otherwise it is stretched over bounds.
        layer()?.drawBitmap(bitmap, null, bounds, bitmapPaint)
        invalidate()
    }

    fun saveTrack(file: File) {
        canvasBitmap?.let { ImageUtils.save(it, file, Bitmap.CompressFormat.PNG) }
    }

    /** Draws one point of a stroke, joined to the same user's previous point. */
    fun drawLine(bean: MusicBoardBean) {
        val canvas = layer() ?: return
        // Fractions become pixels, e.g. x 0.5 and y 0.25 on an 800 by 600 view give the point 400,
        // 150.
        val point = PointF(bean.x * width, bean.y * height)
        val paint = if (bean.type == DrawType.ERASER) eraserPaint else penPaint.apply { color = bean.color }
        val last = lastPoints[bean.userId]
        // A stroke start, or a point with no earlier point for this user, is drawn alone as a dot.
        if (bean.status == DrawStatus.BEGAN || last == null) {
            canvas.drawPoint(point.x, point.y, paint)
        } else {
            canvas.drawLine(last.x, last.y, point.x, point.y, paint)
        }
        // END clears the user's entry so that user's next stroke does not link to this one.
        if (bean.status == DrawStatus.END) lastPoints.remove(bean.userId) else lastPoints[bean.userId] = point
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The fractions below need a non-zero size; returning false leaves the touch to other
        // views.
        if (!drawEnabled || width == 0 || height == 0) return false
        val bean = MusicBoardBean(
            event.x / width, event.y / height,
            DrawStatus.valueOf(TouchAction.fromValue(event.actionMasked).name),
            if (eraser) DrawType.ERASER else DrawType.PAINT, paintColor, userId = LOCAL_USER
        )
        drawLine(bean)
        // The listener gets the point only after it has been drawn locally.
        trackListener?.invoke(bean)
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0, 0, w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bgBitmap?.let { canvas.drawBitmap(it, null, bounds, bitmapPaint) }
        canvasBitmap?.let { canvas.drawBitmap(it, null, bounds, bitmapPaint) }
    }

    private fun strokePaint(widthDp: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // Converts dp to pixels, e.g. 3 dp at density 2 gives 6 px.
        strokeWidth = widthDp * resources.displayMetrics.density
    }

    private fun layer(): Canvas? {
        if (canvasBitmap == null && width > 0 && height > 0) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            layerCanvas = Canvas(canvasBitmap!!)
        }
        return layerCanvas
    }

    private companion object {
        /**
         * userId of touch points, which keeps local strokes apart from remote users in lastPoints.
         */
        const val LOCAL_USER = -1
    }
}
