/*
 * Draws a progress ring behind the image in three steps: a white disc, then a blue pie wedge whose
 * sweep follows progress, then a smaller white disc. Only a ring of borderWidth stays visible, and
 * super.onDraw paints the ImageView content last, on top.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.learn.draw.sub.R

class ProgressVideoView : ImageView {
    /**
     * A full turn is 1000: onDraw sweeps progress times 0.36 degrees, so 250 gives 90 degrees.
     */
    var progress = 0

    set(value) {
        field = value
        invalidate()
    }

    private val paint = Paint()

    constructor(context: Context?) : super(context) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.WHITE
        // The radius comes from the width only.
        canvas.drawCircle(canvas.width / 2F, canvas.height / 2F, canvas.width / 2F, paint)
        paint.color = Color.argb(255, 17, 154, 255)
        arcBounds.set(0F, 0F, canvas.width.toFloat(), canvas.height.toFloat())
        // Angle 270 starts the wedge at the top, and it grows clockwise. useCenter true makes it a
        // filled slice, which the inner disc then hollows out.
        canvas.drawArc(arcBounds, 270F, progress * 0.36F, true, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(canvas.width / 2F, canvas.height / 2F, canvas.width / 2F - borderWidth, paint)
        super.onDraw(canvas)
    }

    /**
     * This is declared after onDraw but initialised with the other properties, before any
     * constructor body runs.
     */
    private val arcBounds = RectF()
    private val borderWidth = resources.getDimensionPixelSize(R.dimen.dimen_4dp)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }
}
