/*
 * Provides the base for background image loads that are bound to one view. The view's tag under
 * ImageCache.imageloaderUriKey holds the key of the task that owns it. run skips the load when the
 * task is cancelled or the tag no longer matches. Subclasses fetch the bitmap in loadImage, and
 * postBitmap hands it to ImageCache.handler. The tag is checked again there before the image is
 * shown, so a view rebound to another key does not get this bitmap.
 */
package app.image

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.ixtafen.img_loader.thread.Priority
import files.ImageCache
import java.util.concurrent.atomic.AtomicInteger

abstract class ImageTask(private val bindView: View) : java.lang.Runnable {

    companion object {
        val idCounter = AtomicInteger(1)
    }

    var isCancelled = false

    fun onBitmapLoaded(bitmap: Bitmap) {
        if (isTagValid()) showBitmap(bitmap)
    }

    /**
     * The image is cleared only when the key changes, so rebinding the same key keeps the current
     * bitmap on screen.
     */
    fun updateTag() {
        val key = this.key
        if (bindView.getTag(ImageCache.imageloaderUriKey) != key) {
            clearImage()
            bindView.setTag(ImageCache.imageloaderUriKey, key)
        }
    }

    open fun isTagValid() = bindView.getTag(ImageCache.imageloaderUriKey) == key

    val view: View get() = bindView

    abstract val key: String

    /**
     * Each read takes a new counter value, so two reads of name give different strings.
     */
    open val name: String get() = "ImgRunnable${idCounter.getAndIncrement()}"

    protected fun loadFromPath(path: String): Boolean {
        val bitmap = ImageCache.loadBitmap(path)
        if (bitmap != null) {
            postBitmap(bitmap)
            return true
        }
        return false
    }

    open fun showBitmap(bitmap: Bitmap) {
        if (bindView is ImageView) {
            bindView.setImageBitmap(bitmap)
        }
    }

    open fun clearImage() {
        if (bindView is ImageView) {
            bindView.setImageDrawable(null)
        }
    }

    protected fun postBitmap(bitmap: Bitmap) {
        ImageCache.handler.post {
            onBitmapLoaded(bitmap)
        }
    }

    abstract fun loadImage()
    abstract val priority: Priority
    abstract val isNetwork: Boolean

    override fun run() {
        // Skip loading when cancelled or when the view has been rebound to another key
        if (!isCancelled && isTagValid()) {
            loadImage()
        }

        // Removal runs whether or not the load ran, so cancelled or stale tasks also leave
        // taskMap.
        ImageCache.taskMap.remove(key)
    }
}
