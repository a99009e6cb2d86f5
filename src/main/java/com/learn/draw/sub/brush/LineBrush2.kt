package com.learn.draw.sub.brush

import android.content.Context
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import base.Brush

class LineBrush2(context: Context): Brush(context) {
    /**
     * Rounded to whole pixels, and never below 1 for a non-zero dimension.
     */
    private val strokeWidth = getContext().resources.getDimensionPixelSize(R.dimen.dimen_1dp).toFloat()
    private var lineWidth = 20f

    override fun createAction(): Action {
        return Action(LineBrush2::class.java.name)
    }

    override fun isFilled(): Boolean {
        return false
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        // The limit is held constant on screen across zoom. For example, scale 2 gives 10 and
        // scale 0.5 gives 40.
        lineWidth = 20f / scale
    }

    override fun spacing(): Float {
        return 1f
    }

    override fun baseWidth(): Float {
        return strokeWidth
    }

    override fun lengthLimit(): Float {
        return lineWidth
    }
}
