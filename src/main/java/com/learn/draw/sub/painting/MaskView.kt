/*
 * Shows a square mask that covers what lies beneath it, with one cached stroke's area cut out.
 * setCtrlArea rebuilds the mask bitmap and makes the view visible, and hide drops the stroke and
 * makes the view invisible. onDraw only copies the bitmap, so after destroy the view draws
 * nothing.
 */
package com.learn.draw.sub.painting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import com.learn.draw.sub.R
import stroke.CachedStroke

class MaskView(context: Context, size: Int) : View(context) {
    var bitmap: Bitmap?
    var canvas: Canvas?
    val paint: Paint

    val bgColor: Int
    var ctrlBitmap: CachedStroke? = null
    var destroyed: Boolean = false

    init {
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap!!)

        val array = context.obtainStyledAttributes(null, intArrayOf(R.attr.canvasBg))
        bgColor = array.getColor(0, 0)
        array.recycle()
        paint = Paint()
        // DST_OUT scales the destination alpha by (1 − source alpha), so an opaque stroke pixel
        // leaves a fully clear hole.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    fun hide() {
        ctrlBitmap = null
        visibility = INVISIBLE
    }

    fun destroy() {
        if (bitmap != null && !bitmap!!.isRecycled) {
            bitmap?.recycle()
        }
        bitmap = null
        canvas = null
        destroyed = true
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.also { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    fun setCtrlArea(coloringBitmap: Bitmap, ctrlBitmap: CachedStroke) {
        this.ctrlBitmap = ctrlBitmap

        // The order is background, then the coloring image, then the stroke cut out of both; an
        // opaque bgColor covers the previous mask.
        canvas?.drawColor(bgColor)
        canvas?.drawBitmap(coloringBitmap, 0f, 0f, null)
        // The stroke lands at its cached x and y offset, not at the origin.
        canvas?.drawBitmap(ctrlBitmap.bitmap, ctrlBitmap.x, ctrlBitmap.y, paint)

        visibility = VISIBLE
        // Setting VISIBLE redraws nothing when the mask is shown already.
        invalidate()
    }
}
