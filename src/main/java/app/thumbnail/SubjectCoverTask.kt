package app.thumbnail

import android.widget.ImageView
import app.AssetCopier
import app.image.ImageTask
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.util.FileDownloader
import data.repository.SubjectRepository
import files.ImageCache
import model.Layout
import java.io.File

class SubjectCoverTask(private val subject: Layout, imgView: ImageView) : ImageTask(imgView) {

    private val path: String
    override val key: String get() = path
    override val priority: Priority
    /**
     * Only the download branch counts as network work.
     */
    override val isNetwork: Boolean get() = priority == Priority.FIREBASE_TASK

    init {
        if(subject.path.startsWith("gs://")) {
            priority = Priority.FIREBASE_TASK
            path = "" + imgView.context.filesDir.absolutePath + File.separator + "cover" +
                    File.separator + subject.path.substring(8)
        } else if(subject.path.startsWith("local://")) {
            priority = Priority.LOCAL_IMG_TASK
            path = "" + imgView.context.filesDir.absolutePath + File.separator + "cover" +
                    File.separator + subject.path.substring(8)
        } else {
            priority = Priority.RUN_NOW
            path = subject.path
        }

        // Tags the view with the path that this task will load.
        imgView.setTag(ImageCache.imageloaderUriKey, path)
    }

    override fun loadImage() {
        if (subject.path.startsWith("gs://")) {
            // Download the cover from Firebase Storage into the local cover file
            val picture = File(path)
            val tag = subject.path
            val url =
                "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/cover_res%2F" +
                        tag.substring(5) + "?alt=media"
            val isLoadSuccess = FileDownloader.download(url, picture)
            if(isLoadSuccess) {
                if (loadFromPath(path)) {
                    subject.path = path
                    SubjectRepository().update(subject)
                }
            }
        } else if(subject.path.startsWith("local://")) {
            val context = view.context
            AssetCopier.copyAsset(context, "cover/" + subject.path.substring(8), path)
            // The local path is persisted only if the copied file loaded, so a failed copy is
            // attempted again next time.
            if (loadFromPath(path)) {
                subject.path = path
                SubjectRepository().update(subject)
            }
        } else {
            loadFromPath(path)
        }
    }
}
