/*
 * Loads a Picture's thumbnail into an ImageView. The constructor picks the path used as cache key
 * and the priority. A picture with no preView gets a PNG path under filesDir/svg, keyed by svgId;
 * otherwise its stored preView path is used. loadImage then either renders the SVG content into
 * that PNG, caches it, records it as preView and saves the picture, or simply loads the existing
 * file.
 */
package app.thumbnail

import android.widget.ImageView
import app.AssetCopier
import app.BitmapLoader
import app.TabletChecker
import app.image.ImageTask
import com.ixtafen.img_loader.thread.Priority
import com.learn.draw.sub.R
import data.repository.PictureRepository
import files.ImageCache
import model.Picture
import java.io.File

class PictureImageTask(private val picture: Picture, imgView: ImageView) : ImageTask(imgView) {

    private val path: String
    override val key: String get() = path
    override val priority: Priority
    override val isNetwork: Boolean get() = false

    init {
        if(picture.preView == null) {
            priority = Priority.LOCAL_IMG_TASK
            var dir = File(imgView.context.filesDir, "svg")
            if(!dir.exists()) dir.mkdir()
            path = "" + dir.absolutePath + File.separator + "svg_" + picture.svgId + ".png"
        } else {
            priority = Priority.RUN_NOW
            path = picture.preView!!
        }
        // Clears whatever bitmap the view already shows before this task loads.
        imgView.setImageBitmap(null)
    }

    override fun loadImage() {
        if(picture.preView == null) {
            val context = view.context
            // Three columns on tablets, two on phones
            val column = if(TabletChecker.isTablet(context)) 3 else 2
            // Square cell size: screen width minus column + 1 margins, split among the columns.
            // For example, 1080 px wide with a 16 px margin and two columns gives (1080 - 48) / 2
            // = 516.
            val outWidth = (context.resources.displayMetrics.widthPixels - context.resources.getDimensionPixelSize(R.dimen.subject_start_end_margin) * (column + 1)) / column
            val bitmap = BitmapLoader.svgToBitmap(picture.content, outWidth, outWidth)
            if(bitmap != null) {
                AssetCopier.saveBitmap(bitmap, File(path))
                ImageCache.putBitmap(path, bitmap)
                picture.preView = path
                PictureRepository().update(picture)
                postBitmap(bitmap)
            }
        } else {
            loadFromPath(path)
        }
    }
}
