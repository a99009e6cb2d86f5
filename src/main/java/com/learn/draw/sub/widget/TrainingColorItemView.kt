/*
 * Draws a circular colour swatch that fills the view's width. It adds a grey outline when the
 * colour is very light and marks the selected state with a small centre dot. setColor works out
 * the light flag and redraws.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import com.learn.draw.sub.R

class TrainingColorItemView(context: Context) : View(context) {
    private val paint = Paint()
    private var color = Color.BLACK
    private var light: Boolean = false
    private val selectedRadius = resources.getDimensionPixelSize(R.dimen.dimen_6dp).toFloat()
    private var strokeWidth = resources.getDimensionPixelSize(R.dimen.dimen_2dp).toFloat()

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = color
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)

        if (light) {
            paint.style = Paint.Style.STROKE
            paint.color = Color.parseColor("#FFD0D0D0")
            paint.strokeWidth = strokeWidth
            // The radius shrinks by half the stroke width so the outline stays inside the fill
            // circle.
            canvas.drawCircle(width / 2f, height / 2f, (width - strokeWidth) / 2f, paint)
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0f
        }
        if (isSelected) {
            // Light swatches keep the outline's grey for the dot so it shows on a pale fill; other
            // swatches use white.
            if (!light) {
                paint.color = Color.WHITE
            }
            canvas.drawCircle(width / 2f, height / 2f, selectedRadius, paint)
        }
    }

    fun setColor(color: Int) {
        this.color = color
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        // Rounded integer brightness; very light colours get a grey outline
        val brightness = (r * 30 + g * 59 + b * 11 + 50) / 100
        // Pure white gives (7650+15045+2805+50)/100 = 255, which counts as light, while grey
        // 224,224,224 gives exactly 224 and fails the strict comparison.
        this.light = brightness > 224
        invalidate()
    }
}
