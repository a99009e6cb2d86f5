/*
 * Loads an image from a local file path into an ImageView, using the path as both the task key and
 * the view's tag.
 */
package app.image

import android.widget.ImageView
import com.ixtafen.img_loader.thread.Priority
import files.ImageCache

class LocalImageTask(private val path: String, imgView: ImageView) : ImageTask(imgView) {

    init {
        // Tagging in init makes isTagValid true straight away; a later task that tags the same
        // view makes this one stale.
        imgView.setTag(ImageCache.imageloaderUriKey, path)
    }

    override val key get() = path

    override val name get() = "LocalImgRunnable${idCounter.getAndIncrement()}"

    override fun loadImage() {
        // If loadBitmap returns null, nothing is posted and the view keeps its current image.
        loadFromPath(key)
    }

    override val priority get() = Priority.LOCAL_IMG_TASK

    override val isNetwork get() = false
}
