package app.export

import android.graphics.Bitmap
import android.graphics.Color
import stroke.CachedStroke

/**
 * The closed areas of a line-art bitmap. Every pixel gets the id of the area it lies in: pixels of
 * one area are joined (4-neighbours) without crossing a line pixel; line pixels get 0. A pixel is
 * a line pixel when its alpha reaches the threshold: hand-drawn lines ([handDrawn]) count only
 * their solid part, so faint eraser leftovers and glow halos don't wall areas off; SVG line art
 * counts its anti-aliased edge too, so fills don't leak through thin diagonals.
 */
class AreaMap(lines: Bitmap, handDrawn: Boolean) {
    private var width = 0
    private var height = 0
    private var ids = ShortArray(0)
    private var count = 0
    // Bounds per id (index id - 1): left, top, right, bottom, inclusive.
    private var bounds = IntArray(0)

    init {
        update(lines, handDrawn)
    }

    fun update(lines: Bitmap, handDrawn: Boolean) {
        width = lines.width
        height = lines.height
        val pixels = IntArray(width * height)
        lines.getPixels(pixels, 0, width, 0, 0, width, height)
        val threshold = if (handDrawn) 0x80 else 0x40
        ids = ShortArray(width * height)
        bounds = IntArray(64 * 4)
        count = 0
        val stack = IntArray(width * height)
        for (start in pixels.indices) {
            if (ids[start].toInt() != 0 || Color.alpha(pixels[start]) >= threshold) continue
            if (count == Short.MAX_VALUE.toInt()) break
            val id = (++count).toShort()
            if (bounds.size < count * 4) bounds = bounds.copyOf(bounds.size * 2)
            var left = width
            var top = height
            var right = -1
            var bottom = -1
            var size = 0
            stack[size++] = start
            ids[start] = id
            while (size > 0) {
                val p = stack[--size]
                val x = p % width
                val y = p / width
                if (x < left) left = x
                if (x > right) right = x
                if (y < top) top = y
                if (y > bottom) bottom = y
                if (x > 0 && ids[p - 1].toInt() == 0 && Color.alpha(pixels[p - 1]) < threshold) { ids[p - 1] = id; stack[size++] = p - 1 }
                if (x < width - 1 && ids[p + 1].toInt() == 0 && Color.alpha(pixels[p + 1]) < threshold) { ids[p + 1] = id; stack[size++] = p + 1 }
                if (y > 0 && ids[p - width].toInt() == 0 && Color.alpha(pixels[p - width]) < threshold) { ids[p - width] = id; stack[size++] = p - width }
                if (y < height - 1 && ids[p + width].toInt() == 0 && Color.alpha(pixels[p + width]) < threshold) { ids[p + width] = id; stack[size++] = p + width }
            }
            val b = (count - 1) * 4
            bounds[b] = left
            bounds[b + 1] = top
            bounds[b + 2] = right
            bounds[b + 3] = bottom
        }
    }

    /** The area id at (x, y); 0 on a line, null outside the bitmap. */
    fun idAt(x: Int, y: Int): Short? {
        if (x < 0 || y < 0 || x >= width || y >= height) return null
        return ids[y * width + x]
    }

    /** The area at (x, y) filled with [color], cropped to the area's bounds; null on a line. */
    fun createStroke(x: Int, y: Int, color: Int): CachedStroke? {
        val id = idAt(x, y) ?: return null
        if (id.toInt() == 0) return null
        return strokeOf(id, color)
    }

    /** The area [id] as an opaque mask, cropped to the area's bounds. */
    fun strokeOf(id: Short): CachedStroke = strokeOf(id, Color.BLACK)

    private fun strokeOf(id: Short, color: Int): CachedStroke {
        val b = (id - 1) * 4
        val left = bounds[b]
        val top = bounds[b + 1]
        val w = bounds[b + 2] - left + 1
        val h = bounds[b + 3] - top + 1
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            val row = (top + y) * width + left
            for (x in 0 until w) {
                if (ids[row + x] == id) pixels[y * w + x] = color
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        return CachedStroke(left.toFloat(), top.toFloat(), bitmap, false)
    }
}
