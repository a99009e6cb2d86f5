/*
 * Draws a glowing line: a thin white core of filled dots with a coloured radial halo behind it.
 * During live strokes, drawPoint stamps a halo and a core dot at each point, and a shared step
 * counter thins out the halos. When a gesture is fitted to a shape, drawShape walks the outline
 * with PathMeasure, stamping halos every 4 px and core dots every 1 px. setupPaint must run before
 * any drawing, because glowPaint is forced non-null.
 */
package com.learn.draw.sub.brush

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import app.ShapeFitter
import drawing.Brush

class GlowGestureLineBrush(context: Context) : Brush(context) {

    private val coreRadius = context.resources.getDimension(R.dimen.dimen_1dp) * 1.2f
    private val glowRadius = context.resources.getDimension(R.dimen.dimen_10dp)
    private var glowPaint: Paint? = null

    private var linePaint: Paint? = null

    private var step = 0

    override fun setupPaint() {
        super.setupPaint()
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE

        linePaint = Paint()
        linePaint!!.isAntiAlias = true
        linePaint!!.strokeJoin = Paint.Join.ROUND
        linePaint!!.isDither = true

        glowPaint = Paint()
        glowPaint!!.style = Paint.Style.FILL
        glowPaint!!.color = Color.RED
        // DST_OVER draws the halo behind the pixels already on the canvas, so it never covers the
        // white core.
        glowPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    override fun createAction() = Action(GlowGestureLineBrush::class.java.name)

    override fun changeColor(color: Int) {
        actionNode.color = color
        linePaint?.color = this.color
    }

    override fun usesLayer() = false

    override fun isGlowEnabled() = true

    fun drawShape(gesturePath: ShapeFitter.FittedShape, canvas: Canvas?) {
        canvas?.save()
        val pathMeasure = PathMeasure(gesturePath.path, false)
        val length = pathMeasure.length
        val pos = floatArrayOf(0f, 0f)
        val glowSpacing = 4f
        canvas?.rotate(gesturePath.rotation, gesturePath.center.x, gesturePath.center.y)
        // Glow halo along the path
        var distance = 0f
        while (distance < length) {
            pathMeasure.getPosTan(distance, pos, null)
            // The infix and/or read left to right, giving the RGB of color with a low alpha. The
            // gradient stays flat out to 20% of the radius, then fades to fully transparent at the
            // rim.
            glowPaint?.shader = RadialGradient(pos[0], pos[1], glowRadius,
                    intArrayOf(color and 0xFFFFFF or 0x22000000, color and 0xFFFFFF or 0x22000000, color and 0xFFFFFF), floatArrayOf(0f, 0.2f, 1f), Shader.TileMode.CLAMP)
            canvas?.drawCircle(pos[0], pos[1], glowRadius, glowPaint!!)
            distance += glowSpacing
        }
        // The loop stops short of the full length, so the end point gets its own stamp: a length
        // of 10 stamps at 0, 4, 8 and 10.
        pathMeasure.getPosTan(length, pos, null)
        glowPaint?.shader = RadialGradient(pos[0], pos[1], glowRadius,
                intArrayOf(color and 0xFFFFFF or 0x22000000, color and 0xFFFFFF or 0x22000000, color and 0xFFFFFF), floatArrayOf(0f, 0.2f, 1f), Shader.TileMode.CLAMP)
        canvas?.drawCircle(pos[0], pos[1], glowRadius, glowPaint!!)

        // Solid core line along the path
        distance = 0f
        val coreSpacing = 1f
        while (distance < length) {
            pathMeasure.getPosTan(distance, pos, null)
            canvas?.drawCircle(pos[0], pos[1], coreRadius, paint)
            distance += coreSpacing
        }
        // The core gets the same end stamp.
        pathMeasure.getPosTan(length, pos, null)
        canvas?.drawCircle(pos[0], pos[1], coreRadius, paint)
        canvas?.restore()
    }

    override fun drawStartPoint(canvas: Canvas) {
        val x = getPoint(0).x
        val y = getPoint(0).y
        // The alpha is higher than for the per-point halos, and the halo is stamped three times,
        // so the start of the stroke glows brighter.
        glowPaint!!.shader = RadialGradient(x, y, glowRadius,
                intArrayOf(color and 0xFFFFFF or 0x66000000, color and 0xFFFFFF or 0x66000000, color and 0xFFFFFF), floatArrayOf(0f, 0.2f, 1f), Shader.TileMode.CLAMP)
        for (i in 0..2) {
            canvas.drawCircle(x, y, glowRadius, glowPaint!!)
        }
        canvas.drawCircle(x, y, coreRadius, paint)
        expendDirtyArea(x, y, glowRadius)
    }

    override fun drawPoint(canvas: Canvas, x: Float, y: Float, pressure: Float) {
        // The halo is drawn only on some steps of the cycle
        if (step * pressure <= 1) {
            glowPaint?.shader = RadialGradient(x, y, glowRadius * pressure,
                    intArrayOf(color and 0xFFFFFF or 0x22000000, color and 0xFFFFFF or 0x22000000, color and 0xFFFFFF), floatArrayOf(0f, 0.2f, 1f), Shader.TileMode.CLAMP)
            canvas.drawCircle(x, y, glowRadius * pressure, glowPaint!!)
        }
        canvas.drawCircle(x, y, coreRadius * pressure, paint)
        // step wraps after 5: 4 goes to 5, then 5 goes to 0.
        step = if (step > 4) 0 else step + 1
        // The dirty area uses the halo radius because the halo is the widest thing drawn.
        expendDirtyArea(x, y, glowRadius * pressure)
    }

    override fun drawWithGesture(canvas: Canvas?) {
        if (hasGesturePath()) {
            val gesturePath = ShapeFitter.fitPath(gesturePointList)
            if (gesturePath == null) {
                // No shape recognised: keep the free glow line
                super.drawWithGesture(canvas)
                // The relabel makes the stored action name GlowLineBrush instead of this class.
                actionNode.brushName = GlowLineBrush::class.java.name
            } else {
                canvas?.drawColor(0, PorterDuff.Mode.CLEAR)
                drawShape(gesturePath, canvas)
                // The bounds are padded by the glow radius because halos reach that far past the
                // outline.
                minX = gesturePath.bounds.left - glowRadius
                maxX = gesturePath.bounds.right + glowRadius
                minY = gesturePath.bounds.top - glowRadius
                maxY = gesturePath.bounds.bottom + glowRadius
            }
        } else {
            super.drawWithGesture(canvas)
        }
    }
}
