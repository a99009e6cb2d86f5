package com.learn.draw.sub.brush

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import com.learn.draw.sub.data.Point
import app.MathUtils
import base.Brush

class PathSmoothBrush2(context: Context) : Brush(context) {
    private val strokeWidth = getContext().resources.getDimensionPixelSize(R.dimen.dimen_1dp).toFloat()


    override fun createAction(): Action {
        return Action(PathSmoothBrush2::class.java.name)
    }

    override fun initPaint() {
        super.initPaint()
        paint().style = Paint.Style.STROKE
    }

    /**
     * Each output point is a weighted average of itself (weight 1) and up to realRange-1
     * neighbours on each side. Range 1 returns the input list itself, not copies.
     */
    fun smoothPoints(pointList: ArrayList<Point>, range: Int, tension: Float, loop: Boolean): ArrayList<Point> {
        val numPoints = pointList.size

        /// Range not valid
        if (range == 1) return pointList

        /// Keep range between 0 and the points size
        val realRange = MathUtils.clampInt(range, 0, numPoints)

        /// Make tension within 0-1
        val realTension = MathUtils.clampFloat(tension, 0f, 1f)
        // Index 0 stays unused. The point's own weight is the initial 1f in totalWeight.
        val weights = FloatArray(realRange)

        /// Generate weights
        for (i in 1 until realRange) {
            weights[i] = MathUtils.interpolate(i, 0f, realRange, 1f, realTension)
        }

        /// Init parameters
        val resultP = ArrayList<Point>()

        /// Copy old points to new result points
        pointList.forEach { p ->
            resultP += p.copy()
        }

        /// Add other points according to the weights
        for (i in 0 until numPoints) {
            var totalWeight = 1f
            // With realRange of 1 or 0, which happens for a single point or none, no neighbours
            // are added.
            for (j in 1 until realRange) {
                val tmp = Point()
                var prev = i - j
                var next = i + j

                /// Handle prev point if going out of bounds
                if (prev < 0 && loop) prev += numPoints
                // Without loop, missing neighbours at the ends are skipped and excluded from
                // totalWeight, so endpoints are not pulled toward the origin.
                if (prev >= 0) {
                    tmp.add(pointList[prev])
                    totalWeight += weights[j]
                }

                /// Handle next point if going out of bounds
                if (next >= numPoints && loop) next -= numPoints
                if (next < numPoints) {
                    tmp.add(pointList[next])
                    totalWeight += weights[j]
                }

                /// Add result
                resultP[i].add(tmp.scl(weights[j]))
            }

            /// Recalculate result point according to total weight
            resultP[i].scl(1f / totalWeight)
        }
        return resultP
    }

    override fun drawStroke(canvas: Canvas?) {
        // The whole stroke is redrawn on a cleared layer each time, because smoothing moves
        // earlier points as new ones arrive.
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // Range 2 averages each point with only its immediate neighbour on each side.
        val smoothPoints = smoothPoints(points(), 2, 0f, false)
        var i = 1
        // An empty stroke draws nothing. This check must precede indexing smoothPoints[0].
        if (smoothPoints.size == 0) {
            return
        }
        if (smoothPoints.size <= 1) {
            canvas?.drawCircle(smoothPoints[0].x, smoothPoints[0].y, strokeWidth, paint())
        } else {
            val path = Path()
            path.moveTo(smoothPoints[0].x, smoothPoints[0].y)
            val numPoints = smoothPoints.size
            while (i < numPoints) {
                path.lineTo(smoothPoints[i].x, smoothPoints[i].y)
                i++
            }
            paint().strokeWidth = 2 * strokeWidth
            canvas?.drawPath(path, paint())
            // The layer was cleared and the whole stroke redrawn, so the area around every point
            // is invalidated. The radius of 1.5 * strokeWidth covers half of the 2 * strokeWidth
            // line plus a margin.
            smoothPoints.forEach { invalidateArea(it.x, it.y, strokeWidth * 1.5f) }
        }
    }

}
