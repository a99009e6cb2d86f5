/*
 * Draws a placeholder: the whole canvas filled with a colour, the top half of an optional bitmap
 * scaled into a bottom-right box, and optional centred text near the bottom edge. The alpha given
 * to setAlpha drives the fill and the text, and the bitmap is drawn at half of it.
 */
package com.learn.draw.sub.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import com.learn.draw.sub.App
import com.learn.draw.sub.R

class PlaceholderDrawable(private var color: Int,
                          private var text: String?,
                          private var padding: Int) : Drawable() {
    /**
     * Setting null keeps the previous bitmap. A new bitmap sets srcRect to its top half, so a
     * 100x80 bitmap gives a source of 0,0,100,40.
     */
    var bitmap: Bitmap? = null
        set(value) {
            value ?: return
            field = value
            srcRect.set(0,0,bitmap!!.width,bitmap!!.height / 2)
        }

    private val srcRect = Rect()
    private val dstRect = Rect()
    private val paint = Paint()
    private var alpha = 255

    init {
        paint.isFilterBitmap = true
        paint.textSize = App.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_18sp).toFloat()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        // Replaces the colour's own alpha byte with the current alpha, so alpha 128 puts 0x80 in
        // the top byte.
        canvas.drawColor(alpha shl 24 or (color and 0xFFFFFF))
        paint.alpha = alpha / 2
        // The box is padding*2 wide and padding tall, placed in the bottom-right corner.
        dstRect.set(canvas.width - padding * 2, canvas.height - padding, canvas.width, canvas.height)
        bitmap?.let { canvas.drawBitmap(it, srcRect, dstRect, paint) }
        paint.alpha = alpha
        text?.let {
            val baseline = (paint.fontMetrics.ascent - paint.fontMetrics.leading) / 2
            canvas.drawText(it, canvas.width / 2f, canvas.height - padding / 2f - baseline, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }
}
