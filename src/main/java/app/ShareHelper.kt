/*
 * Builds an ACTION_SEND intent for an image, a video and/or text, then launches a chooser.
 * shareByTarget maps a numeric target to either a share limited to one package or an open chooser.
 * shareContent sets the MIME type, attaches the file through FileProvider and, when a package is
 * given, restricts the intent to the first matching installed activity.
 */
package app

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.learn.draw.sub.R
import java.io.File
import java.util.Locale

object ShareHelper {
    fun shareWithFallback(target: Int, context: Context, imagePath: String?, text: String?): Boolean {
        return shareByTarget(target, context, imagePath, null, text)
    }

    fun shareByTarget(
        target: Int,
        context: Context,
        imagePath: String?,
        videoPath: String?,
        text: String?
    ): Boolean {
        // Target 2 drops the text, requires the given package and shows the ins_not_install toast
        // if it is absent; target 3 opens an unrestricted chooser; any other value shares nothing
        // and returns false.
        return when (target) {
            2 -> {
                shareContent("com.instagram.android", R.string.ins_not_install, context, imagePath, videoPath, null)
            }

            3 -> {
                shareContent(null, 0, context, imagePath, videoPath, text)
            }

            else -> false
        }
    }

    fun shareContent(
        pkg: String?,
        notInstallId: Int,
        context: Context,
        imagePath: String?,
        videoPath: String?,
        text: String?
    ): Boolean {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
        }
        // Only whether paths and text are present decides the type, e.g. an image with text gives
        // "image/png;text/plain", and a video takes precedence over an image.
        if (imagePath == null && videoPath == null) {
            intent.type = "text/plain"
        } else if (text == null) {
            if (videoPath != null) {
                intent.type = "video/mp4"
            } else {
                intent.type = "image/png"
            }
        } else {
            if (videoPath != null) {
                intent.type = "video/mp4;text/plain"
            } else {
                intent.type = "image/png;text/plain"
            }
        }

        // 添加文件
        if (imagePath != null || videoPath != null) {
            val authorities = context.resources.getString(R.string.authorities)
            // Only one file is attached, the video when both paths are set;
            // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside
            // the paths configured for this authority.
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, authorities, File((videoPath ?: imagePath)!!))
            )
        }

        // 添加文本
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        if (pkg != null) {
            val infos = context.packageManager.queryIntentActivities(intent, 0)
            if (infos.isNotEmpty()) {
                for (info in infos) {
                    // Matching is a substring test on the lowercased package and activity names,
                    // so pkg must be lowercase to match; the first match wins, and true means the
                    // chooser was started, not that sharing finished.
                    if (info.activityInfo.packageName.lowercase(Locale.getDefault()).contains(pkg) || info.activityInfo.name.lowercase(Locale.getDefault()).contains(pkg)) {
                        intent.setPackage(info.activityInfo.packageName)
                        context.startActivity(
                            Intent.createChooser(
                                intent,
                                context.getString(R.string.share_work)
                            )
                        )
                        return true
                    }
                }
            }
            Toast.makeText(context, notInstallId, Toast.LENGTH_SHORT).show()
            return false
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_work)))
        return true
    }
}
