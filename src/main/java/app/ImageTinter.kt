/*
 * Recolors bitmaps and hands out random colors from a resource palette. tint replaces each pixel's
 * RGB while keeping its alpha. randomColor loads the palette once into shared static arrays, then
 * picks a color that is not among the ones it returned most recently.
 */
package app

import android.content.Context
import android.graphics.Bitmap
import com.learn.draw.sub.R
import java.util.Random

object ImageTinter {
    private var randomColors: IntArray? = null
    private var usedColors: IntArray? = null
    private fun tintPixels(bitmap: Bitmap, tintColor: Int, pixels: IntArray): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in 0 until width * height) {
            // Keeps each pixel's alpha byte and takes RGB from the tint, e.g. pixel 0x80123456
            // with tint 0xFFAABBCC becomes 0x80AABBCC.
            pixels[i] = pixels[i] and -0x1000000 or (0xFFFFFF and tintColor)
        }
        if (bitmap.isMutable) {
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }
        // An immutable input is copied into a new ARGB_8888 bitmap and then recycled, so callers
        // must use the returned bitmap, never the one they passed in.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        bitmap.recycle()
        return result
    }

    fun tint(bitmap: Bitmap, tintColor: Int): Bitmap {
        return tintPixels(bitmap, tintColor, IntArray(bitmap.width * bitmap.height))
    }

    fun randomColor(context: Context): Int {
        if (randomColors == null) {
            val array = context.resources.obtainTypedArray(R.array.randomColor)
            randomColors = IntArray(array.length())
            for (i in 0 until array.length()) {
                randomColors!![i] = array.getColor(i, 0)
            }
            usedColors = IntArray(randomColors!!.size / 2)
            array.recycle()
        }
        val random = Random()
        // unusedIndex selects the n-th palette color not found in usedColors; that color is stored
        // in the last slot after the others shift left, and is returned with full alpha.
        var unusedIndex = random.nextInt(randomColors!!.size - usedColors!!.size)
        for (i in randomColors!!.indices) {
            for (j in usedColors!!.indices) {
                if (usedColors!![j] == randomColors!![i]) {
                    break
                }
                if (j == usedColors!!.size - 1) {
                    if (unusedIndex == 0) {
                        System.arraycopy(usedColors!!, 1, usedColors!!, 0, 2)
                        usedColors!![2] = randomColors!![i]
                        return -0x1000000 or randomColors!![i]
                    }
                    unusedIndex--
                }
            }
        }
        return randomColors!![0]
    }
}
