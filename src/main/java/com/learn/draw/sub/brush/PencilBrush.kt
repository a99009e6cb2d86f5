/*
 * Stamps a pencil texture along the stroke, turning each stamp by a random whole-degree angle and
 * sizing it from the texture radius, the spacing and the pressure.
 */
package com.learn.draw.sub.brush

import android.content.Context
import android.graphics.Canvas
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import java.util.Random
import drawing.StampBrush

class PencilBrush(context: Context): StampBrush(context) {
    override fun createAction(): Action {
        return Action(PencilBrush::class.java.name)
    }

    override fun getIconRes(): Int {
        return R.drawable.brush_pencil
    }

    override fun getSpacing(): Float {
        return 0.3f * getSizeFactor()
    }

    override fun drawPoint(canvas: Canvas, x: Float, y: Float, pressure: Float) {
        // With textureRadius 10, size factor 2 (spacing 0.6) and pressure 1, the half-width of the
        // stamp is 6.
        val pressureRadius = textureRadius() * getSpacing() * pressure
        val roundedSize = supportTextureRadius().toInt()
        // At least 1 pixel of padding goes into the dirty area, even when the support radius
        // rounds down to 0.
        val size = if (roundedSize <= 0) 1 else roundedSize
        // save and restore confine the random rotation to this one stamp.
        canvas.save()
        canvas.rotate(Random().nextInt(360).toFloat(), x, y)
        textureRect.set(x - pressureRadius,
            y - pressureRadius,
            x + pressureRadius,
            y + pressureRadius)
        canvas.drawBitmap(textureBitmap, textureSource(), textureRect, null)
        canvas.restore()
        expendDirtyArea(x, y, pressureRadius + size)
    }

    override fun getStepSize(): Float {
        return supportTextureRadius() * getSizeFactor()
    }
}
