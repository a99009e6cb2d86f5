/*
 * Wraps a bitmap and reports its memory in whole kilobytes, using row bytes times height once the
 * bitmap is recycled.
 */
package files

import android.graphics.Bitmap

open class BitmapWrapper(val bitmap: Bitmap) {
    open val sizeInKb: Int
        get() {
            return if (!bitmap.isRecycled) {
                bitmap.allocationByteCount / 1024
            } else {
                bitmap.rowBytes * bitmap.height / 1024
            }
        }

    companion object
}
