package com.learn.draw.sub.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.core.content.ContextCompat
import com.learn.draw.sub.R
import stroke.StrokePath

/**
 * The width x height canvas a train-AI picture is rendered through. While the SVG draws, the
 * colour of every filled shape goes into colors (the palette to copy with) and the outline of every
 * shape, in canvas pixels, into paths (the dashed guide lines of TrainAiCanvas).
 */
class ScoreCanvas(
    private val paths: HashSet<StrokePath>,
    context: Context,
    private val colors: HashSet<Int>,
    width: Int,
    height: Int
) : Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) {
    private val guideColor = ContextCompat.getColor(context, R.color.gray)
    /** A shape that is filled and stroked is drawn twice with the same path: one guide is enough. */
    private var lastPath: Path? = null

    override fun drawPath(path: Path, paint: Paint) {
        super.drawPath(path, paint)
        if (paint.style == Paint.Style.FILL && paint.shader == null) {
            colors.add(paint.color)
        }
        if (path !== lastPath) {
            lastPath = path
            val guide = StrokePath(guideColor, 1)
            path.transform(matrix, guide)
            paths.add(guide)
        }
    }
}
