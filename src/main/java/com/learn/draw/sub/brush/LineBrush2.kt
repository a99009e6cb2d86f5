/*
 * Draws the same thin line, with a one-dp pixel radius and step size 1, and also returns a
 * point-distance limit through lengthLimit equal to 20 divided by the current scale.
 */
package com.learn.draw.sub.brush

import android.content.Context
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import drawing.Brush

class LineBrush2(context: Context): Brush(context) {
    private val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_1dp).toFloat()
    private var minPointDistance = 20f

    override fun createAction(): Action {
        return Action(LineBrush2::class.java.name)
    }

    override fun usesLayer(): Boolean {
        return false
    }

    override fun setScale(scale: Float) {
        super.setScale(scale)
        // Scale 4 gives a limit of 5; until setScale is first called, the limit stays 20.
        minPointDistance = 20f / scale
    }

    override fun getStepSize(): Float {
        return 1f
    }

    override fun getRadius(): Float {
        return strokeWidth
    }

    override fun lengthLimit(): Float {
        return minPointDistance
    }
}
