package files

import android.graphics.Bitmap
import android.util.LruCache

/**
 * The in-memory bitmap cache behind ImageCache: least recently used entries go first once the
 * total passes an eighth of the heap (sizes in KB).
 */
object BitmapStore {
    private val cache = object : LruCache<String, BitmapWrapper>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: BitmapWrapper): Int = value.sizeInKb
    }

    @JvmStatic
    fun putBitmap(key: String, bitmap: Bitmap) {
        cache.put(key, BitmapWrapper(bitmap))
    }

    /**
     * The cached bitmap, or null when there is none or it has been recycled.
     */
    @JvmStatic
    fun getBitmap(key: String): Bitmap? {
        val bitmap = cache.get(key)?.bitmap ?: return null
        if (bitmap.isRecycled) {
            cache.remove(key)
            return null
        }
        return bitmap
    }

    @JvmStatic
    fun remove(key: String) {
        cache.remove(key)
    }
}
