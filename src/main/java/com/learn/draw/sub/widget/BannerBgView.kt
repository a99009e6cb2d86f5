/*
 * Fills the view with a solid colour and overlays a repeating bitmap pattern when one is
 * available. setData stores the colour and file name, clears the old pattern, and then asks
 * loadShader for the named file. That method uses a copy in the app's files directory or else
 * downloads one on a background task. The download posts the shader back to the UI thread and
 * applies it only if the view still shows that file name.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import app.ApiClient
import app.thread.TaskExecutor
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.util.FileDownloader
import java.io.File

class BannerBgView : View {
    private var bgColor = Color.WHITE
    private var fileName: String? = null
    private val paint = Paint()

    constructor(context: Context?) : super(context) {
        paint.style = Paint.Style.FILL
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.style = Paint.Style.FILL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.style = Paint.Style.FILL
    }

    /**
     * Redraws right away, so the colour appears even while the pattern is still downloading.
     */
    private fun loadShader(name: String) {
        val dir = File(context.filesDir, "banner_shader")
        if (!dir.exists()) dir.mkdir()
        val file = File(dir, name)
        // A file that exists but cannot be decoded also leads to a download.
        val bitmap = if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
        if (bitmap != null) {
            paint.shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        } else {
            TaskExecutor.runShort(Runnable {
                downloadShader(name, file, this)
            }, Priority.FIREBASE_TASK)
        }
        invalidate()
    }

    /**
     * Runs off the UI thread; if the download or the decode fails, it returns without changing the
     * view.
     */
    private fun downloadShader(name: String, file: File, view: BannerBgView) {
        val fileUrl = ApiClient.storageUrl("banner_bg/$name")
        if (FileDownloader.download(fileUrl, file)) {
            val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return
            // The shader is set on the UI thread, and only while the view still shows this file.
            view.post {
                if (view.fileName == name)
                    view.paint.shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                view.invalidate()
            }
        }
    }

    /**
     * The colour is always drawn; the tiled pattern then covers the whole canvas on top of it.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(bgColor)
        if (paint.shader != null) {
            canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)
        }
    }

    fun setData(bgColor: Int, fileName: String?) {
        this.bgColor = bgColor
        this.fileName = fileName
        // Cleared before loading so the previous file's pattern never shows under the new name.
        paint.shader = null
        if (fileName != null) {
            loadShader(fileName)
        } else invalidate()
    }
}
