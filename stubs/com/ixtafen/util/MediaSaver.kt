/*
 * Both saves go through insert: a mimeType starting with video/ picks the video collection and
 * anything else the image one; bitmaps are compressed as PNG only for image/png, otherwise as JPEG
 * at quality 100; a failed write deletes the inserted row and returns null.
 */
package com.ixtafen.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.OutputStream

/**
 * Stand-in for the maker SDK's com.ixtafen.util.MediaSaver: puts an image or a video into the
 * gallery (a MediaStore insert into the album [album] under Pictures/ or Movies/).
 */
object MediaSaver {

    fun saveBitmap(context: Context, bitmap: Bitmap, album: String, name: String, mimeType: String): Uri? =
        insert(context, album, name, mimeType) { out ->
            bitmap.compress(if (mimeType == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, out)
        }

    fun saveFile(context: Context, path: String, album: String, name: String, mimeType: String): Uri? =
        insert(context, album, name, mimeType) { out -> File(path).inputStream().use { it.copyTo(out) } }

    private fun insert(context: Context, album: String, name: String, mimeType: String, write: (OutputStream) -> Unit): Uri? {
        val video = mimeType.startsWith("video/")
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val dir = if (video) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, dir + File.separator + album)
            } else {
                val folder = File(Environment.getExternalStoragePublicDirectory(dir), album)
                folder.mkdirs()
                @Suppress("DEPRECATION")
                put(MediaStore.MediaColumns.DATA, File(folder, name).absolutePath)
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(collection, values) ?: return null
        return try {
            resolver.openOutputStream(uri)!!.use(write)
            uri
        } catch (e: Exception) {
            LogUtil.log("MediaSaver", name, e)
            resolver.delete(uri, null, null)
            null
        }
    }
}
