package com.learn.draw.sub.painting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

/**
 * The fill layer: bucket fills and colouring strokes, a size x size bitmap (the reduced layer size).
 */
class ColoringView(context: Context, size: Int) : View(context) {
    var bitmap: Bitmap? = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    var canvas: Canvas? = Canvas(bitmap!!)
    var destroyed = false

    /** Loads a saved fill layer (PNG) into the layer, scaled to its size. */
    fun setData(fillPath: String?) {
        val saved = fillPath?.let { BitmapFactory.decodeFile(it) } ?: return
        val size = bitmap!!.width
        canvas?.drawBitmap(saved, Rect(0, 0, saved.width, saved.height), Rect(0, 0, size, size), null)
        saved.recycle()
        invalidate()
    }

    fun destroy() {
        bitmap?.recycle()
        bitmap = null
        canvas = null
        destroyed = true
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { if (!it.isRecycled) canvas.drawBitmap(it, 0f, 0f, null) }
    }
}
