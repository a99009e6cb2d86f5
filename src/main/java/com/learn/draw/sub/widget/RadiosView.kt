/*
 * Draws a horizontal row of count dots centred in the view, with the dot at selectedIndex in the
 * active blue and the rest grey. Callers change both values together through setSelectedIndex,
 * which redraws. The defaults are four dots with the first active, and every constructor reads the
 * dot radius and spacing from dimension resources.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.learn.draw.sub.R

class RadiosView : View {
    private var selectedIndex = 0
    private var count = 4
    private val paint = Paint()
    private val inactiveColor = Color.argb(255, 184, 184, 184)
    private val activeColor = Color.argb(255, 69, 165, 236)
    private var dotRadius = 0F
    private var dotSpacing = 0F

    constructor(context: Context?) : super(context) {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        dotRadius =
            resources.getDimensionPixelSize(R.dimen.dimen_3dp).toFloat()
        dotSpacing = resources.getDimensionPixelSize(R.dimen.dimen_16dp).toFloat()
    }

    /**
     * An index outside 0 until count leaves every dot inactive, and a count of 0 draws nothing.
     */
    fun setSelectedIndex(index: Int, count: Int) {
        this.count = count
        this.selectedIndex = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // This centres the row. With a 200 px canvas, 4 dots and 48 px spacing, the first centre
        // is (200 - 144) / 2 = 28, giving centres at 28, 76, 124 and 172.
        val firstDotX = (canvas.width - (count - 1) * dotSpacing) / 2F
        for (i in 0 until count) {
            if (i == selectedIndex) {
                paint.color = activeColor
            } else {
                paint.color = inactiveColor
            }
            // Each centre sits one radius below the top, so the dots touch the view's top edge.
            canvas.drawCircle(firstDotX + i * dotSpacing, dotRadius, dotRadius, paint)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        dotRadius =
            resources.getDimensionPixelSize(R.dimen.dimen_3dp).toFloat()
        dotSpacing = resources.getDimensionPixelSize(R.dimen.dimen_16dp).toFloat()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        dotRadius =
            resources.getDimensionPixelSize(R.dimen.dimen_3dp).toFloat()
        dotSpacing = resources.getDimensionPixelSize(R.dimen.dimen_16dp).toFloat()
    }
}
