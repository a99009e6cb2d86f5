/*
 * Caches bitmaps in BitmapStore under MD5 hex keys of their paths and schedules ImageTask loads on
 * TaskExecutor. load tries the cache first, then keeps one pending task per key in pendingTasks. A
 * repeat request for the same view is dropped, and a request for another view cancels the older
 * task. Network tasks run through runNamedShort, and all others through runNamedQueued.
 */
package files

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.image.ImageTask
import app.thread.TaskExecutor
import com.learn.draw.sub.R
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@SuppressLint("UseSparseArrays")
object ImageCache {
    private val mainHandler = Handler(Looper.getMainLooper())
    @JvmStatic
    val imageloaderUriKey=R.id.imageloader_uri;
    @JvmStatic
    val handler get() = this.mainHandler

    private val pendingTasks = HashMap<String, ImageTask>()
    @JvmStatic
    val taskMap: HashMap<String, ImageTask> get() = pendingTasks

    private fun storeIfMissing(key: String, bitmap: Bitmap) {
        val bitmapWrapper = getCachedBitmap(key)
        if (null == bitmapWrapper) {
            BitmapStore.putBitmap(key, bitmap)
        }
    }

    @JvmStatic
    fun load(task: ImageTask, loadFromCache: Boolean = true) {
        task.updateTag()
        if (loadFromCache && loadFromCache(task)) {
            return
        }

        val pendingTask = pendingTasks[task.key]
        if (pendingTask != null) {
            if (pendingTask.view == task.view) {
                return
            } else {
                pendingTask.isCancelled = true
            }
        }

        if (task.isNetwork) {
            TaskExecutor.runNamedShort(task, task.name,task.priority)
        } else {
            TaskExecutor.runNamedQueued(task, task.name,task.priority)
        }
        pendingTasks[task.key] = task
    }

    /**
     * Writes two lowercase hex digits per byte, zero-padded: 0x0A gives 0a, so a 16-byte MD5
     * digest becomes 32 characters.
     */
    private fun toHex(buffer: ByteArray): String {
        val sb = StringBuilder()
        for (by in buffer) {
            val st = Integer.toHexString(0xFF and by.toInt())
            if (st.length == 1) {
                sb.append(0)
            }
            sb.append(st)
        }
        return sb.toString()
    }

    @JvmStatic
    fun loadFromCache(task: ImageTask): Boolean {
        // Looks up the hashed task key; on a hit, onBitmapLoaded runs directly on the calling
        // thread.
        val bitmap = getBitmap(task.key) ?: return false

        task.onBitmapLoaded(bitmap)
        return true
    }

    private fun getCachedBitmap( key: String): Bitmap? {
        return  BitmapStore.getBitmap(key)
    }

    @JvmStatic
    fun getBitmap(key: String?): Bitmap? {
        if (key == null) {
            return null
        }
        return getCachedBitmap(hashKey(key))
    }

    /**
     * Decodes the file and caches the bitmap under the hashed path if it is not cached yet.
     */
    @JvmStatic
    fun loadBitmap( url: String): Bitmap? {
        var bitmap = android.graphics.BitmapFactory.decodeFile(url);
        if (null == bitmap) {
            return null
        }
        // An existing cached bitmap for this path is kept, but the freshly decoded bitmap is still
        // returned.
        bitmap?.let {
            storeIfMissing(hashKey(url), it)
        }
        return bitmap
    }

    // MD5 hex of the string, or its hash code when MD5 is unavailable
    private fun hashKey(s: String): String {
        try {
            val m = MessageDigest.getInstance("MD5")
            m.update(s.toByteArray())
            return toHex(m.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return s.hashCode().toString()
        }

    }


    @JvmStatic
    fun putBitmap(
        path: String,
        bitmap: Bitmap
    ) {
        // Unlike loadBitmap, this stores without checking for an existing entry.
        val k = hashKey(path)
        BitmapStore.putBitmap(k, bitmap)
    }

    @JvmStatic
    fun removeBitmap(path: String) {
        val k = hashKey(path)
        BitmapStore.remove(k)
    }
}
