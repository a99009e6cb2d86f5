/*
 * Draws a round color swatch: a white disc, then either a solid disc with a darker rim or a
 * gradient disc with a faint dark outline. When the view is selected, it also draws a small white
 * dot with a grey ring in the center. setColor and setColorful switch between the two modes and
 * schedule a redraw, and onDraw reads the mode on every pass. One Paint is shared by every step of
 * onDraw, so each branch restores the style, stroke width and shader it changes before a later
 * step relies on them.
 */
package com.learn.draw.sub.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View

import com.learn.draw.sub.R

class ColorCircleItemView : View {

    /**
     * Whole pixels; used both as the width of the white border left around the swatch and as the
     * width of the dark outline.
     */
    private val strokeWidth = resources.getDimensionPixelSize(R.dimen.dimen_2dp)
    private val paint = Paint()
    private val selectedRadius =
        resources.getDimensionPixelSize(R.dimen.dimen_6dp).toFloat()
    private var color = Color.BLACK
    private var colorful = false

    override fun onDraw(canvas: Canvas) {
        val width = canvas.width
        val height = canvas.height
        // Every radius comes from the width alone, so center is also the outer radius of the white
        // disc.
        val center =  width / 2.0f
        val y =  height / 2.0f
        paint.color = Color.WHITE
        canvas.drawCircle(center, y, center, paint)
        if (colorful) {
            // Inset by one stroke so the white disc shows as a border strokeWidth pixels wide.
            val radius =  center - strokeWidth
            // The gradient runs top to bottom across the inset disc, from y = strokeWidth to y =
            // strokeWidth + 2 * radius.
            paint.shader = LinearGradient(
                center, strokeWidth.toFloat(), center, strokeWidth + 2 * radius,
                intArrayOf(-850312, -40123, -11775, -8853760, -13525533),
                floatArrayOf(0.0f, 0.25f, 0.5f, 0.75f, 1.0f), Shader.TileMode.REPEAT
            )
            canvas.drawCircle(center, y, radius, paint)
            // Cleared so the later fills in this pass, and all fills in the next pass, are not
            // drawn with the gradient.
            paint.shader = null

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth.toFloat()
            paint.color = Color.argb(51, 0,0,0)
            // Centered half a stroke inside the disc so the outline's outer edge lies on the disc
            // edge; strokeWidth / 2 is integer division.
            canvas.drawCircle(center, y, radius - strokeWidth / 2, paint)
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0f
        } else {
            val radius =  center - strokeWidth
            // darker rim: 80% of each channel
            paint.color = Color.argb(
                255, Color.red(color) * 8 / 10, Color.green(color) * 8 / 10,
                Color.blue(color) * 8 / 10
            )
            // Integer math truncates, so a channel of 255 becomes 204; the inner disc, one more
            // stroke smaller, leaves this rim visible.
            canvas.drawCircle(center, y, radius, paint)
            val innerRadius = radius - strokeWidth
            paint.color = color
            canvas.drawCircle(center, y, innerRadius, paint)
        }
        // isSelected is the View's own selected state, so the dot follows setSelected without any
        // call into this class.
        if (isSelected) {
            paint.color = 0xFFD6D6D6.toInt()
            // The white disc drawn one stroke smaller leaves a thin grey ring.
            canvas.drawCircle(center, y, selectedRadius, paint)
            val innerRadius = selectedRadius - strokeWidth
            paint.color = Color.WHITE
            canvas.drawCircle(center, y, innerRadius, paint)
        }
    }

    constructor(context: Context) : super(context) {
        paint.style = Paint.Style.FILL
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
    }

    fun setColor(color: Int) {
        this.colorful = false
        this.color = color
        postInvalidate()
    }

    fun setColorful() {
        this.colorful = true
        postInvalidate()
    }
}
