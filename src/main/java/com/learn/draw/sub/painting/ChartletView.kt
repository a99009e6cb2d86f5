package com.learn.draw.sub.painting

import adapters.ChartletAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.View
import com.learn.draw.sub.data.ChartletData
import com.learn.draw.sub.widget.ChartletDataEnum
import com.learn.draw.sub.widget.ChartletEnum
import java.util.Random
import kotlin.math.sqrt

/**
 * The sticker layer. A sticker is saved as its centre (view coordinates), its image (the
 * ChartletDataEnum index) and its time, which seeds its size and angle as the replay draws them.
 * The layer is size x size, the reduced layer size.
 */
class ChartletView(context: Context, size: Int) : View(context) {
    var data = ArrayList<ChartletData>()
    var bitmap: Bitmap? = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    private var canvas: Canvas? = Canvas(bitmap!!)
    private var scale = 1f
    private var lastAdded: ChartletData? = null
    private val paint = Paint().apply { isAntiAlias = true; isFilterBitmap = true }

    fun setData(list: ArrayList<ChartletData>, scale: Float) {
        data = list
        this.scale = scale
        redraw()
    }

    /**
     * A wand tap: on a sticker it gives false (stickers are cleared with the eraser); elsewhere it
     * puts the sticker chosen in the sticker panel there and gives true; null when there is none.
     */
    fun tapAt(ev: MotionEvent, scale: Float): Boolean? {
        this.scale = scale
        lastAdded = null
        if (hitAt(ev.x, ev.y) != null) return false
        val images = ChartletEnum.values().getOrNull(ChartletAdapter.getSelectedPosition())?.data ?: return null
        if (images.isEmpty()) return null
        val chartlet = ChartletData(ev.x, ev.y, images[Random().nextInt(images.size)].indexNum, System.currentTimeMillis())
        data.add(chartlet)
        lastAdded = chartlet
        draw(chartlet)
        invalidate()
        return true
    }

    /** An eraser tap on a sticker removes it (true). */
    fun consumeTouch(ev: MotionEvent, scale: Float): Boolean {
        this.scale = scale
        val hit = hitAt(ev.x, ev.y) ?: return false
        data.remove(hit)
        redraw()
        return true
    }

    /** Takes back the sticker of the gesture just cancelled. */
    fun reset() {
        lastAdded?.let {
            data.remove(it)
            lastAdded = null
            redraw()
        }
    }

    fun destroy() {
        bitmap?.recycle()
        bitmap = null
        canvas = null
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { if (!it.isRecycled) canvas.drawBitmap(it, 0f, 0f, null) }
    }

    // The sticker's size factor, as the replay computes it: 0.8 up to 2.0.
    private fun sizeOf(chartlet: ChartletData) = (0.4f + Random(chartlet.time).nextFloat() * 0.6f) * 2.0f

    private fun imageOf(chartlet: ChartletData): Bitmap? =
        ChartletDataEnum.findResId(chartlet.resIndex)?.let { BitmapFactory.decodeResource(resources, it) }

    // The topmost sticker whose drawn circle holds the point (view coordinates).
    private fun hitAt(x: Float, y: Float): ChartletData? {
        for (i in data.indices.reversed()) {
            val chartlet = data[i]
            val image = imageOf(chartlet) ?: continue
            val radius = sizeOf(chartlet) * sqrt((image.width * image.width + image.height * image.height).toFloat()) / 2
            val dx = x - chartlet.x
            val dy = y - chartlet.y
            if (dx * dx + dy * dy <= radius * radius) return chartlet
        }
        return null
    }

    private fun redraw() {
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        data.forEach { draw(it) }
        invalidate()
    }

    private fun draw(chartlet: ChartletData) {
        val c = canvas ?: return
        val image = imageOf(chartlet) ?: return
        val matrix = Matrix()
        matrix.setTranslate(-image.width / 2f, -image.height / 2f)
        matrix.postScale(sizeOf(chartlet) * scale, sizeOf(chartlet) * scale)
        matrix.postRotate(Random(chartlet.time).nextInt(120) - 60.0f)
        matrix.postTranslate(chartlet.x * scale, chartlet.y * scale)
        c.drawBitmap(image, matrix, paint)
    }
}
