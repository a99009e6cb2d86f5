/*
 * Stamps a rotated, jittered texture at each point so that strokes look like crayon. The stamp
 * size follows the texture radius, the size factor and the pressure.
 */
package com.learn.draw.sub.brush

import android.content.Context
import android.graphics.Canvas
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import drawing.StampBrush
import java.util.Random

class CrayonBrush(context: Context) : StampBrush(context) {
    override fun getIconRes() = R.drawable.labi

    override fun getStepSize() = (supportTextureRadius() * getSizeFactor())

    override fun getSpacing() = (getSizeFactor() * 0.3f)

    override fun drawPoint(canvas: Canvas, x: Float, y: Float, pressure: Float) {
        val s = textureRadius() * (getSpacing()) * pressure
        // The jitter range is 70% of the texture radius, rounded: a radius of 10 gives 7. The
        // floor of 1 stops nextInt(0) from throwing.
        var t = (supportTextureRadius() * 0.7f + 0.5f).toInt()
        if (t <= 0) t = 1
        // Jitter the stamp with generators seeded by the coordinates
        var rand = Random((x.toInt() shl 10).toLong());
        // The offsets fall in -t..t-1 and repeat for the same coordinates; only the rotation below
        // changes on every call.
        val cx = x + rand.nextInt(2 * t) - t
        rand = Random((y.toInt() shl 10).toLong());
        val cy = y + rand.nextInt(2 * t) - t

        canvas.save()
        canvas.rotate(Random().nextInt(360).toFloat(), x, y)
        textureRect.set(cx - s, cy - s, cx + s, cy + s)
        canvas.drawBitmap(textureBitmap, textureSource(), textureRect, null)
        canvas.restore()
        // The dirty area covers the stamp half-size plus the widest jitter.
        expendDirtyArea(x, y, s + t)
    }

    override fun createAction() = Action(javaClass.name)

}
