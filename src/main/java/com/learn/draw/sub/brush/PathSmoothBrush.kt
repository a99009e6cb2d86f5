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
import drawing.Brush

class PathSmoothBrush(context: Context) : Brush(context) {
    private val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_1dp).toFloat()

    private val path = Path()
    private var lastPoint: Point? = null

    override fun createAction(): Action {
        return Action(PathSmoothBrush::class.java.name)
    }

    override fun setupPaint() {
        super.setupPaint()
        paint.style = Paint.Style.STROKE
    }

    /**
     * The first call only records the point. Each later call draws a straight segment from the
     * previous point.
     */
    fun drawTo(canvas: Canvas?, point: Point) {
        if (null != lastPoint) {
            paint.strokeWidth = 2 * strokeWidth
            path.reset()
            path.moveTo(lastPoint!!.x, lastPoint!!.y)
            path.lineTo(point.x, point.y)
            canvas?.drawPath(path, paint)
        }
        lastPoint = point
    }

    /**
     * Each output point is a weighted average of itself (weight 1) and up to realRange-1
     * neighbours on each side. The result is new copies, except when range is 1, where the input
     * list itself is returned.
     */
    fun smoothPoints(pointList: ArrayList<Point>, range: Int, tension: Float, loop: Boolean): ArrayList<Point> {
        val numPoints = pointList.size

        /// Range not valid
        if (range == 1) return pointList

        /// Keep range between 0 and the points size
        val realRange = MathUtils.clampInt(range, 0, numPoints)

        /// Make tension within 0-1
        val realTension = MathUtils.clampFloat(tension, 0f, 1f)
        // Index 0 is never filled or read. The point's own weight is the 1f that totalWeight
        // starts from.
        val weights = FloatArray(realRange)

        /// Generate weights
        for (i in 1 until realRange) {
            weights[i] = MathUtils.weight(i, 0f, realRange, 1f, realTension)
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
            // When there are fewer points than range, realRange shrinks to the point count. At one
            // point or none this loop does not run and points are copied unchanged.
            for (j in 1 until realRange) {
                val tmp = Point()
                var prev = i - j
                var next = i + j

                /// Handle prev point if going out of bounds
                if (prev < 0 && loop) prev += numPoints
                // Without loop, neighbours past either end are skipped and not counted in
                // totalWeight, so endpoints average fewer points instead of being pulled toward
                // the origin.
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

    override fun addPoint(point: Point?): Boolean {
        if (point == null) {
            return false
        }
        // Null points are rejected and reported as not added.
        gesturePointList.add(point)
        return true
    }

    override fun drawWithGesture(canvas: Canvas?) {
        // CLEAR wipes the layer first, because the whole stroke is redrawn and earlier points
        // shift as smoothing takes in new neighbours.
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val smoothPoints = smoothPoints(gesturePointList, 5, 0f, false)
        var i = 1
        // An empty stroke draws nothing. This guard must come before smoothPoints[0] is indexed.
        if (smoothPoints.size == 0) {
            return
        }
        if (smoothPoints.size <= 1) {
            canvas?.drawCircle(smoothPoints[0].x, smoothPoints[0].y, strokeWidth, paint)
        } else {
            path.reset()
            path.moveTo(smoothPoints[0].x, smoothPoints[0].y)
            val numPoints = smoothPoints.size
            while (i < numPoints) {
                path.lineTo(smoothPoints[i].x, smoothPoints[i].y)
                i++
            }
            paint.strokeWidth = 2 * strokeWidth
            canvas?.drawPath(path, paint)
            // The layer was cleared and the whole stroke redrawn, so the area around every point
            // is invalidated. The radius of 1.5 * strokeWidth covers half of the 2 * strokeWidth
            // line plus a margin.
            smoothPoints.forEach { expendDirtyArea(it.x, it.y, strokeWidth * 1.5f) }
        }
    }

    override fun finishStroke() {
        val smoothPoints = smoothPoints(gesturePointList, 5, 0f, false)
        // The stored action keeps the smoothed points, not the raw input.
        actionNode.points.addAll(smoothPoints)
    }

}
