/*
 * Shows an Attachment's thumbnail and sets its score badge. The constructor checks isFlagged and
 * whether the url file exists. It uses that url, or else a PNG under filesDir/trainAi named by
 * status, and it hides or colours the score views. loadImage loads the file if it exists.
 * Otherwise it renders the title as SVG into that PNG, caches and posts the bitmap, stores the
 * path as url and saves the attachment.
 */
package app.thumbnail

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.AssetCopier
import app.BitmapLoader
import app.TabletChecker
import app.image.ImageTask
import com.ixtafen.img_loader.thread.Priority
import com.learn.draw.sub.R
import data.repository.TrainAiRepository
import files.ImageCache
import model.Attachment
import java.io.File

class TrainAiThumbTask(private val trainAi: Attachment, scoreView: View, scoreText: TextView,
                       imgView: ImageView) : ImageTask(imgView) {

    private val path: String
    override val key: String
        get() = path
    override val priority: Priority
    override val isNetwork: Boolean
        get() = false


    init {
        val url = trainAi.url
        // An unflagged attachment, or one whose image file is missing, falls back to a generated
        // thumbnail with the score hidden.
        if (!trainAi.isFlagged || url == null || !File(url).exists()) {
            scoreView.visibility = View.GONE
            val dir = File(view.context.filesDir, "trainAi")
            if (!dir.exists()) dir.mkdirs()
            path = File(dir, "thum_" + trainAi.status + ".png").absolutePath
            priority = Priority.LOCAL_IMG_TASK
        } else {
            if (trainAi.code < 1000 && trainAi.status <= 317) {
                scoreView.visibility = View.GONE
            } else {
                if (trainAi.code >= 90000) {
                    scoreText.setTextColor(Color.argb(255, 255, 34, 147))
                } else if (trainAi.code >= 60000) {
                    scoreText.setTextColor(Color.argb(255, 65, 188, 211))
                } else {
                    scoreText.setTextColor(Color.argb(255, 49, 49, 49))
                }
                scoreView.visibility = View.VISIBLE
                // The score is code / 1000 with integer division. For example, code 95500 shows 95
                // in the first colour; codes 60000 to 89999 take the second colour and lower codes
                // the third.
                scoreText.text = (trainAi.code / 1000).toString()
            }
            priority = Priority.RUN_NOW
            path = url
        }
    }

    override fun loadImage() {
        val file = File(path)
        if(file.exists()) loadFromPath(path) else {
            val context = view.context
            // Three columns on tablets, two on phones
            val column = if (TabletChecker.isTablet(context)) 3 else 2
            val gap = context.resources.getDimensionPixelOffset(R.dimen.dimen_6dp)
            // The cell width leaves 2 + 2 × column gaps. For example, 1080 px with a 6 px gap and
            // two columns gives (1080 - 36) / 2 = 522, and a height of 522 × 13 / 18 = 377.
            val outWidth = (context.resources.displayMetrics.widthPixels - gap * (2 + column * 2)) / column
            try {
                val bitmap = BitmapLoader.svgToBitmap(trainAi.title, outWidth, outWidth * 13 / 18)
                if (bitmap != null) {
                    AssetCopier.saveBitmap(bitmap, file)
                    ImageCache.putBitmap(path, bitmap)
                    postBitmap(bitmap)
                    trainAi.url = path
                    TrainAiRepository().update(trainAi)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
