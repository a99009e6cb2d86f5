/*
 * Draws a filled circle in the chosen colour, spanning the view's width. While the view is
 * selected, it also draws the ic_color_selected bitmap stretched over the whole view. setColor
 * redraws, and only the single-Context constructor exists.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import com.learn.draw.sub.R

class TrainAiColorItemView : View {
    private val paint = Paint()
    private var color = Color.BLACK
    /**
     * The bitmap is decoded once per view. srcRect covers all of it, and dstRect is refreshed on
     * every draw so the bitmap follows the current size.
     */
    private val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_color_selected)
    private val srcRect = Rect()
    private val dstRect = Rect()

    constructor(context: Context) : super(context) {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        srcRect.set(0, 0, bitmap.width, bitmap.height)
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = color
        // The radius uses only the width.
        canvas.drawCircle(canvas.width / 2F, canvas.height / 2F, canvas.width / 2F, paint)
        if (isSelected) {
            dstRect.set(0, 0, width, height)
            canvas.drawBitmap(bitmap, srcRect, dstRect, null)
        }
    }

    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }
}
