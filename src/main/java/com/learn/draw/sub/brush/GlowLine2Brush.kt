/*
 * Draws a glowing line. The first point of a stroke gets a strong translucent radial glow under a
 * small dot drawn with paint, which setupPaint sets to white. Each later point gets a smaller dot,
 * and a fainter glow is drawn only on some calls, chosen by a counter that cycles through six
 * values. setupPaint must run before any drawing, because both draw methods assert that glowPaint
 * is non-null. The limit returned by lengthLimit is divided by the current scale.
 */
package com.learn.draw.sub.brush

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import drawing.Brush

class GlowLine2Brush(context: Context): Brush(context) {
    private val glowRadius = context.resources.getDimension(R.dimen.dimen_10dp)
    private val dotRadius = context.resources.getDimension(R.dimen.dimen_1dp) * 1.2f

    private var glowPaint: Paint? = null
    private var dotPaint: Paint? = null
    /**
     * Steps 0, 1, 2, 3, 4, 5 and back to 0 in drawPoint; nothing in this class resets it between
     * strokes, so a new stroke continues the cycle where the last one stopped.
     */
    private var frameCounter = 0

    override fun isGlowEnabled(): Boolean {
        return true
    }

    override fun createAction(): Action {
        return Action(GlowLine2Brush::class.java.name)
    }

    override fun setupPaint() {
        super.setupPaint()
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE

        dotPaint = Paint().apply {
            isAntiAlias = true
        }
        dotPaint?.strokeJoin = Paint.Join.ROUND
        dotPaint?.isDither = true

        glowPaint = Paint().apply {
            style = Paint.Style.FILL
        }
        glowPaint?.color = Color.RED
        // DST_OVER paints the glow behind pixels already on the canvas, so a later glow does not
        // cover dots drawn before it.
        glowPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    override fun usesLayer(): Boolean {
        return false
    }

    override fun changeColor(newColor: Int) {
        actionNode.color = newColor
        dotPaint?.color = color
    }

    private var minPointDistance = 20f
    override fun setScale(scale: Float) {
        super.setScale(scale)
        // 20 / scale keeps the limit constant on screen: scale 2 gives 10 and scale 0.5 gives 40,
        // while a scale of 0 gives Infinity instead of throwing.
        minPointDistance = 20f / scale
    }

    override fun drawStartPoint(canvas: Canvas) {
        val x = getPoint(0).x
        val y = getPoint(0).y
        // Both inner stops keep the RGB of color with alpha 0x66, and the outer stop has alpha 0,
        // so the glow is flat out to 20% of the radius and then fades to nothing at the edge; for
        // color 0xFFFF0000 the stops are 0x66FF0000, 0x66FF0000 and 0x00FF0000.
        glowPaint!!.shader = RadialGradient(x, y, glowRadius,
            intArrayOf(
                0x66000000 or (color and 0xFFFFFF),
                0x66000000 or (color and 0xFFFFFF),
                color and 0xFFFFFF
            ),
            floatArrayOf(0.0f, 0.2f, 1.0f),
            Shader.TileMode.CLAMP
        )
        // The same translucent circle is drawn three times so that its alpha builds up into a
        // brighter glow at the start of the stroke.
        for (i in 0 until 3) {
            canvas.drawCircle(x, y, glowRadius, glowPaint!!)
        }
        canvas.drawCircle(x, y, dotRadius, paint)
        expendDirtyArea(x, y, glowRadius)
    }

    override fun drawPoint(canvas: Canvas, x: Float, y: Float, pressure: Float) {
        // The glow is drawn only when frameCounter times pressure is at most 1: at pressure 1 only
        // counters 0 and 1 pass, at pressure 0.5 counters 0 to 2 pass, and at pressure 0 every
        // call passes.
        if (frameCounter * pressure <= 1) {
            glowPaint?.shader = RadialGradient(x, y, glowRadius * pressure,
                intArrayOf(
                    0x22000000 or (color and 0xFFFFFF),
                    0x22000000 or (color and 0xFFFFFF),
                    color and 0xFFFFFF
                ),
                floatArrayOf(0.0f, 0.2f, 1.0f),
                Shader.TileMode.CLAMP
            )
            canvas.drawCircle(x, y, glowRadius * pressure, glowPaint!!)
        }
        canvas.drawCircle(x, y, dotRadius * pressure, paint)
        frameCounter = if (frameCounter > 4) 0 else frameCounter + 1
        // The glow radius is added to the dirty area even on calls that skipped the glow.
        expendDirtyArea(x, y, glowRadius * pressure)
    }

    override fun lengthLimit(): Float {
        return minPointDistance
    }
}
