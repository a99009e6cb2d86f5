/*
 * Draws a thin line. When a gesture path is present, it tries to fit the path to a shape. A
 * recognised shape replaces the stroke on the cleared canvas and sets the dirty bounds; otherwise
 * the free line stays and the action is relabelled with LineBrush's name.
 */
package com.learn.draw.sub.brush

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import app.ShapeFitter
import drawing.Brush

class GestureLineBrush(context: Context) : Brush(context) {
    private val lineWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_1dp).toFloat()

    fun drawShape(gesturePath: ShapeFitter.FittedShape, canvas: Canvas?) {
        val paint = Paint()
        paint.color = actionNode.color
        paint.style = Paint.Style.STROKE
        // At twice the line width, half the stroke is lineWidth, which is the padding added to the
        // bounds in drawWithGesture.
        paint.strokeWidth = lineWidth * 2
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        canvas?.save()
        canvas?.rotate(gesturePath.rotation, gesturePath.center.x, gesturePath.center.y)
        canvas?.drawPath(gesturePath.path, paint)
        canvas?.restore()
    }

    override fun createAction() = Action(GestureLineBrush::class.java.name)

    override fun usesLayer(): Boolean {
        return false
    }

    override fun getStepSize() = 1f

    override fun getRadius() = lineWidth

    override fun drawWithGesture(canvas: Canvas?) {
        if (hasGesturePath()) {
            val gesturePath = ShapeFitter.fitPath(gesturePointList)
            if (gesturePath == null) {
                // No shape recognised: keep the free line
                super.drawWithGesture(canvas)
                // The relabel comes after drawing, so the stored action names LineBrush rather
                // than this class.
                actionNode.brushName = LineBrush::class.java.name
            } else {
                // The whole layer is cleared first so that only the fitted shape remains.
                canvas?.drawColor(0, PorterDuff.Mode.CLEAR)
                drawShape(gesturePath, canvas)
                minX = gesturePath.bounds.left - lineWidth
                maxX = gesturePath.bounds.right + lineWidth
                minY = gesturePath.bounds.top - lineWidth
                maxY = gesturePath.bounds.bottom + lineWidth
            }
        } else {
            super.drawWithGesture(canvas)
        }
    }
}
