package com.learn.draw.sub.painting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import com.learn.draw.sub.DrawConfig

/**
 * The line stroke in progress, drawn by the brush (often from the worker thread) before it is
 * merged into the line layer.
 */
class LineTopView(context: Context) : View(context) {
    var bitmap: Bitmap? = Bitmap.createBitmap(DrawConfig.getCanvasSize(), DrawConfig.getCanvasSize(), Bitmap.Config.ARGB_8888)
    var canvas: Canvas? = Canvas(bitmap!!)
    private var updating = false

    /** While true the view redraws every frame, so strokes drawn off the main thread show. */
    fun setUpdateWithoutStop(update: Boolean) {
        updating = update
        postInvalidate()
    }

    fun clear() {
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        postInvalidate()
    }

    fun destroy() {
        updating = false
        bitmap?.recycle()
        bitmap = null
        canvas = null
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { if (!it.isRecycled) canvas.drawBitmap(it, 0f, 0f, null) }
        if (updating) postInvalidateOnAnimation()
    }
}
