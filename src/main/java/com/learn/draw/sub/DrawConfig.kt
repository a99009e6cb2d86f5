package com.learn.draw.sub

import android.content.res.Resources

/**
 * Sizes of the painting. The painting, its line and fill layers and the exported image are one
 * square as wide as the screen's short side, so view, bitmap and saved coordinates agree.
 */
object DrawConfig {
    fun screenSize(): Int {
        val metrics = Resources.getSystem().displayMetrics
        return minOf(metrics.widthPixels, metrics.heightPixels)
    }

    fun paintingSize(): Int = screenSize()

    fun getCanvasSize(): Int = screenSize()

    fun imageSize(): Int = screenSize()
}
