/*
 * Serializable 2D point with a timestamp, used to measure distance and speed between samples. The
 * add and scl helpers change this point in place and return it for chaining, while the copy
 * overloads return new points.
 */
package com.learn.draw.sub.data

import java.io.Serializable
import kotlin.math.sqrt

data class Point(var x: Float, var y: Float, var time: Long) : Serializable {

    constructor() : this(0f, 0f, 0L)

    constructor(x: Float, y: Float) : this(x, y, 0L)

    private fun distanceTo(lastPoint: Point?): Float {
        lastPoint ?: return 0f
        val width: Float = lastPoint.x - x
        val height: Float = lastPoint.y - y
        return sqrt((width * width + height * height).toDouble()).toFloat()
    }

    fun velocityFrom(lastPoint: Point?): Float {
        if (lastPoint == null || time == lastPoint.time)
            return 0f

        // Divides distance by half the time gap: 10 units over a gap of 4 gives 10 / 2 = 5. The
        // check above returns 0 when the times are equal, which avoids dividing by zero.
        val v = distanceTo(lastPoint) / ((time - lastPoint.time) * 0.5f)
        return v
    }

    fun add(offset: Point): Point{
        this.x = this.x + offset.x
        this.y = this.y + offset.y
        return this
    }

    fun copy(): Point{
        // The time is not carried over, so the copy's time is 0.
        return Point(this.x,this.y)
    }

    fun scl(scale: Float): Point{
        this.x = this.x * scale
        this.y = this.y * scale
        return this
    }

    fun copy(scale: Float): Point{
        return Point(this.x * scale,this.y * scale,this.time)
    }

    companion object {
        private const val serialVersionUID = -4007644216693312505L
    }
}
