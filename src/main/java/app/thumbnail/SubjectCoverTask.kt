package app.thumbnail

import android.widget.ImageView
import app.ApiClient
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
        if(subject.tag.startsWith("gs://")) {
            priority = Priority.FIREBASE_TASK
            path = "" + imgView.context.filesDir.absolutePath + File.separator + "cover" +
                    File.separator + subject.tag.substring(5)
        } else if(subject.tag.startsWith("local://")) {
            priority = Priority.LOCAL_IMG_TASK
            path = "" + imgView.context.filesDir.absolutePath + File.separator + "cover" +
                    File.separator + subject.tag.substring(8)
        } else {
            priority = Priority.RUN_NOW
            path = subject.tag
        }

        // Tags the view with the path that this task will load.
        imgView.setTag(ImageCache.imageloaderUriKey, path)
    }

    override fun loadImage() {
        if (subject.tag.startsWith("gs://")) {
            // Download the cover from Firebase Storage into the local cover file
            val picture = File(path)
            val tag = subject.tag
            val url = ApiClient.storageUrl("cover_res/" + tag.substring(5))
            val isLoadSuccess = FileDownloader.download(url, picture)
            if(isLoadSuccess) {
                if (loadFromPath(path)) {
                    subject.tag = path
                    SubjectRepository().update(subject)
                }
            }
        } else if(subject.tag.startsWith("local://")) {
            val context = view.context
            AssetCopier.copyAssetFile(context, "cover/" + subject.tag.substring(8), path)
            // The local path is persisted only if the copied file loaded, so a failed copy is
            // attempted again next time.
            if (loadFromPath(path)) {
                subject.tag = path
                SubjectRepository().update(subject)
            }
        } else {
            loadFromPath(path)
        }
    }
}
