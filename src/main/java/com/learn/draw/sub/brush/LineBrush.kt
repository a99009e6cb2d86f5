/*
 * Draws a plain thin line whose radius is one dp rounded to whole pixels by getDimensionPixelSize,
 * with a step size fixed at 1 whatever the size factor.
 */
package com.learn.draw.sub.brush

import android.content.Context
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import drawing.Brush

class LineBrush(context: Context): Brush(context) {
    private val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_1dp).toFloat()

    override fun createAction(): Action {
        return Action(LineBrush::class.java.name)
    }

    override fun usesLayer(): Boolean {
        return false
    }

    override fun getStepSize(): Float {
        return 1f
    }

    override fun getRadius(): Float {
        return strokeWidth
    }
}
