package app

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Scores a train-AI copy against its picture. Both bitmaps are read pixel by pixel and each pixel
 * goes to the palette colour nearest to it, to the background, or to neither when it is near no
 * colour. The score is the count of pixels both bitmaps give the same palette colour over the
 * count of pixels either gives a palette colour, scaled to 0 (nothing in common, or no colour in
 * either) .. 100000 (the same picture).
 */
object BitmapScorer {
    /** The squared RGB distance within which a pixel counts as a colour: 64 per channel. */
    private const val MAX_DISTANCE = 3 * 64 * 64
    private const val BACKGROUND = -1
    private const val NONE = -2

    fun computeScore(colors: IntArray, bgColor: Int, reference: Bitmap, drawing: Bitmap): Int {
        // A palette colour equal to the background is background, not something to copy.
        val palette = colors.filter { (it xor bgColor) and 0xffffff != 0 }.toIntArray()
        val width = minOf(reference.width, drawing.width)
        val height = minOf(reference.height, drawing.height)
        val refPixels = IntArray(width * height)
        val drawPixels = IntArray(width * height)
        reference.getPixels(refPixels, 0, width, 0, 0, width, height)
        drawing.getPixels(drawPixels, 0, width, 0, 0, width, height)
        var common = 0L
        var either = 0L
        for (i in refPixels.indices) {
            val a = nearest(refPixels[i], palette, bgColor)
            val b = nearest(drawPixels[i], palette, bgColor)
            if (a >= 0 && a == b) common++
            if (a >= 0 || b >= 0) either++
        }
        return if (either == 0L) 0 else (common * 100000 / either).toInt()
    }

    private fun nearest(pixel: Int, palette: IntArray, bgColor: Int): Int {
        var best = NONE
        var bestDistance = MAX_DISTANCE
        val bg = distance(pixel, bgColor)
        if (bg < bestDistance) {
            best = BACKGROUND
            bestDistance = bg
        }
        for (i in palette.indices) {
            val d = distance(pixel, palette[i])
            if (d < bestDistance) {
                best = i
                bestDistance = d
            }
        }
        return best
    }

    private fun distance(c1: Int, c2: Int): Int {
        val r = Color.red(c1) - Color.red(c2)
        val g = Color.green(c1) - Color.green(c2)
        val b = Color.blue(c1) - Color.blue(c2)
        return r * r + g * g + b * b
    }
}
