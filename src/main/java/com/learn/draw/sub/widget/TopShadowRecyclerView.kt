/*
 * A RecyclerView that paints a shadow strip across its top edge after its children are drawn, so
 * scrolled content appears to pass beneath it. The strip is shadowHeight tall and filled with a
 * vertical gradient from a faint dark colour to transparent. hasShadow turns it on or off, and the
 * paint, height and rect are protected so subclasses can reuse them.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.learn.draw.sub.R

open class TopShadowRecyclerView : RecyclerView {
    protected val shadowPaint = Paint()
    protected val shadowHeight = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
    protected val shadowRect = Rect()

    constructor(context: Context) : super(context) {
        shadowPaint.shader =
            LinearGradient(
                0F,
                0F,
                0F,
                shadowHeight.toFloat(),
                0x22333333,
                Color.TRANSPARENT,
                Shader.TileMode.MIRROR
            )
        // This lets the framework call draw for this view, so the strip gets painted.
        setWillNotDraw(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        shadowPaint.shader =
            LinearGradient(
                0F,
                0F,
                0F,
                shadowHeight.toFloat(),
                0x22333333,
                Color.TRANSPARENT,
                Shader.TileMode.MIRROR
            )
        setWillNotDraw(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        shadowPaint.shader =
            LinearGradient(
                0F,
                0F,
                0F,
                shadowHeight.toFloat(),
                0x22333333,
                Color.TRANSPARENT,
                Shader.TileMode.MIRROR
            )
        setWillNotDraw(false)
    }

    /**
     * Painting after super.draw puts the strip over the children.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (hasShadow) {
            // The gradient spans 0 to shadowHeight, the same height as the rect, so MIRROR tiling
            // never shows a second band.
            shadowRect.set(0, 0, canvas.width, shadowHeight)
            canvas.drawRect(shadowRect, shadowPaint)
        }
    }

    /**
     * Changing this does not redraw the view; the change takes effect at the next draw.
     */
    var hasShadow = true
}
