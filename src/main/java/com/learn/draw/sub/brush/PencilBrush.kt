package com.learn.draw.sub.brush

import android.content.Context
import android.graphics.Canvas
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import java.util.Random
import base.IconBrush

class PencilBrush(context: Context): IconBrush(context) {
    override fun createAction(): Action {
        return Action(PencilBrush::class.java.name)
    }

    override fun iconRes(): Int {
        return R.drawable.brush_pencil
    }

    override fun widthFactor(): Float {
        return 0.3f * size()
    }

    override fun drawSegment(canvas: Canvas, x: Float, y: Float, pressure: Float) {
        // For size 10 with pressure() and pressure both 1, the radius is 0.3 * 10 = 3.
        val pressureRadius = pressure() * widthFactor() * pressure
        val roundedSize = strokeSize().toInt()
        // The margin is at least 1, so a stroke size below 1 still widens the invalidated area.
        val size = if (roundedSize <= 0) 1 else roundedSize
        canvas.save()
        // A random rotation per stamp keeps repeated bitmaps from lining up. save and restore keep
        // the rotation from affecting later draws.
        canvas.rotate(Random().nextInt(360).toFloat(), x, y)
        destRect().set(x - pressureRadius,
            y - pressureRadius,
            x + pressureRadius,
            y + pressureRadius)
        canvas.drawBitmap(bitmap(), srcRect(), destRect(), null)
        canvas.restore()
        // Invalidate beyond the stamp radius by the stroke size.
        invalidateArea(x, y, pressureRadius + size)
    }

    override fun spacing(): Float {
        return strokeSize() * size()
    }
}
