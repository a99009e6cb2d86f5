/*
 * Shows a replay of one saved drawing and shares it as a video or a PNG image in one of three
 * modes. A button tap sets shareMode and checks storage for gallery saves. It then opens a
 * video-or-image chooser when DrawingExporter.isEncoderSupported passes, or goes straight to the
 * image. Video export caches an MP4 per artwork and reports through the ExportListener callbacks,
 * while the image is composed on a background queue and handed back to the main thread. Every
 * dialog uses this activity as show and dismiss listener, so a shared mask view fades in and out
 * around them, steered by fadeMaskOnDismiss.
 */
package com.learn.draw.sub.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.billing.BillingManager
import com.ixtafen.transmit.TransmitActivity
import com.ixtafen.util.AppExecutor
import com.ixtafen.util.MediaSaver
import com.ixtafen.util.PermissionsUtil
import com.ixtafen.util.SnackbarUtil
import com.learn.draw.sub.DrawConfig
import com.learn.draw.sub.R
import com.learn.draw.sub.view.PlayView
import com.learn.draw.sub.widget.AnimatorAdapter
import com.learn.draw.sub.widget.ChartletDataEnum
import com.umeng.analytics.MobclickAgent
import settings.AppSettings
import app.ShareHelper
import app.AssetCopier
import app.dialog.ShareChooseDialog
import app.dialog.ShareCompleteDialog
import app.dialog.VideoProgressDialog
import app.export.DrawingExporter
import app.thread.TaskExecutor
import data.repository.ProjectLoader
import model.Task
import x3.DialogListener
import java.io.File
import java.util.Random

class ShareActivity : TransmitActivity(), View.OnClickListener, DialogListener, DrawingExporter.ExportListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private var playView: PlayView? = null
    // 1: save to gallery, 2: Instagram, 3: system share
    private var shareMode = 3
    /**
     * Loaded by id in onCreate; the export and image paths dereference it with !!, so they assume
     * the lookup found it.
     */
    private var artwork: Task? = null
    /**
     * Set only while a video export runs; cleared by onDone outside gallery mode, by onInterrupted
     * and by dismissAndShowShareDialog.
     */
    private var progressDialog: VideoProgressDialog? = null
    /**
     * Overlay faded in by onShow and out by onDismiss; while it is visible onClick ignores every
     * tap.
     */
    private var maskView: View? = null
    private var fadeMaskOnDismiss = true
    /**
     * Written by startVideoExport before it exports or reuses a cached file, then read by onDone
     * and shareVideo.
     */
    private var videoPath: String? = null
    /**
     * Picks which Adjust share event is logged; the same isQueued value also turns the PNG
     * background black.
     */
    private var darkBackground = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


        setContentView(R.layout.activity_share)

        adjustPlayViewSize()

        findViewById<View>(R.id.back).setOnClickListener(this)
        findViewById<View>(R.id.home).setOnClickListener(this)
        findViewById<View>(R.id.share_download).setOnClickListener(this)
        findViewById<View>(R.id.share_instagram).setOnClickListener(this)
        findViewById<View>(R.id.share_more).setOnClickListener(this)
        maskView = findViewById(R.id.mask)
        playView = findViewById(R.id.play_view)
        playView?.setOnClickListener(this)

        // A missing "wid" extra falls back to id 0.
        val taskId = getLongParam("wid") ?: 0L

        if (hasFlag(128))
            findViewById<View>(R.id.home).visibility = View.GONE
        artwork = ProjectLoader().findById(taskId)
        darkBackground = artwork?.isQueued ?: false

        // Only an explicit false leaves the screen; a null playView yields null here, which does
        // not trigger onBackPressed.
        if (playView?.loadProject(taskId) == false) {
            onBackPressed()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playView?.stopWorker()
    }

    /**
     * Doesn't call super: with flag 8 it just finishes with the bottom-out animation, otherwise it
     * sets the return-to-main setting and launches MainActivity. The player is released first on
     * both paths.
     */
    override fun onBackPressed() {
        playView?.release()
        System.gc()
        setFinishTransition(0, R.anim.activity_bottom_out)
        if (hasFlag(8)) finish() else {
            AppSettings.setReturnToMain(true)
            launch(MainActivity::class.java)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onClick(v: View?) {
        // Blocks a second tap from opening another dialog while one is up or the mask is still
        // fading out.
        if (maskView?.visibility == View.VISIBLE) return
        when (v?.id) {
            R.id.back -> onBackPressed()
            R.id.home -> {
                if (hasFlag(8)) {
                    val intent = Intent()
                    intent.action = "com.draw_ai.translate_animator_action"
                    intent.putExtra("visible", true)
                    sendBroadcast(intent)
                }
                launch(MainActivity::class.java)
                AppSettings.setReturnToMain(true)
            }
            R.id.share_instagram, R.id.share_download, R.id.share_more -> {
                // Tapping share_download gives mode 1 and logs the save event, share_instagram
                // gives 2 with the Instagram event plus a dark or light event, and share_more
                // gives 3 with only the dark or light event.
                shareMode = when (v?.id) {
                    R.id.share_download -> {
                        Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_SAVE"))
                        1
                    }
                    R.id.share_instagram -> {
                        Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_INSTAGRAM"))
                        if (darkBackground) Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_SHARE_DARK"))
                        else Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_SHARE_LIGHT"))
                        2
                    }
                    else -> {
                        if (darkBackground) Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_SHARE_DARK"))
                        else Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_SHARE_LIGHT"))
                        3
                    }
                }
                // saving to the gallery needs the storage permission
                if (shareMode == 1) {
                    // A result of 1 returns silently and 2 shows the permission snackbar. Any
                    // other result falls through to sharing. onRequestPermissionsResult repeats
                    // the chooser-or-image step when its own check yields 1.
                    when (PermissionsUtil.checkStorage(this)) {
                        1 -> return
                        2 -> {
                            SnackbarUtil.showSnackbar(this, findViewById(R.id.content), R.string.permission_write)
                            return
                        }
                    }
                }
                // The chooser reports its pick to onDialogAction. Without encoder support only the
                // image path exists, so it starts at once with no chooser.
                if (DrawingExporter.isEncoderSupported(this)) {
                    ShareChooseDialog(this)
                            .setClickListener(this)
                            .setShowListener(this)
                            .setDismissListener(this)
                            .show()
                } else {
                    saveImageInBackground()
                }
            }
            R.id.play_view -> playView?.startDrawing()

        }
    }

    private fun adjustPlayViewSize() {
        val playView = findViewById<View>(R.id.play_view)
        val toolBar = findViewById<View>(R.id.tool_bar)
        val shareView = findViewById<View>(R.id.share_linear)
        // measure(0, 0) uses UNSPECIFIED specs, giving the bars' natural heights before any layout
        // pass.
        toolBar.measure(0, 0)
        shareView.measure(0, 0)
        val displayMetricsHeight = resources.displayMetrics.heightPixels
        var displayMetricsWidth = resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.dimen_30dp)
        // Vertical space left after the bars and a square as wide as the screen minus 30dp. For
        // example, 1920 tall, 1080 wide, 30dp = 90, toolbar 168, share row 300: side 990, leftover
        // 1920-300-168-990 = 462.
        val height = displayMetricsHeight - shareView.measuredHeight -
                toolBar.measuredHeight - displayMetricsWidth
        val minHeight = resources.getDimensionPixelSize(R.dimen.dimen_50dp)
        // shrink the square view when too little vertical space is left
        if (height < minHeight) {
            // With a 1280-pixel screen the leftover is -178, below a 150-pixel 50dp minimum, so
            // the side becomes 1280-300-168-150 = 662.
            displayMetricsWidth = displayMetricsHeight - shareView.measuredHeight -
                    toolBar.measuredHeight - minHeight
        }
        playView.layoutParams.width = displayMetricsWidth
        playView.layoutParams.height = displayMetricsWidth
    }

    private fun startVideoExport(): Boolean {
        val videoDir = File(cacheDir, "video")
        if (!videoDir.exists()) videoDir.mkdir()

        val videoFile = File(videoDir, "${artwork!!.updateTime}.mp4")
        videoPath = videoFile.absolutePath

        // The cache name comes from updateTime, so an unchanged artwork reuses its video and skips
        // export. The result of onDone() is returned as is: true only for gallery mode, whose save
        // continues in the background.
        if (videoFile.exists()) return onDone()

        // Its show listener fades the mask in if the chooser's dismissal already hid it.
        progressDialog = VideoProgressDialog(this)
        progressDialog?.setShowListener(this)
        progressDialog?.show()

        val exporter = DrawingExporter(this)
        exporter.setAreaMap(playView?.areaHelper)
        exporter.loadProject(artwork!!.id)
        exporter.setListener(this)
        // The replay worker is stopped before export starts; the dismiss listener below restarts
        // drawing.
        playView?.stopWorker()

        exporter.export(videoFile.absolutePath)
        // Fires on every dismissal, whether user cancel, onDone, onInterrupted or
        // dismissAndShowShareDialog. It cancels the exporter, restarts the replay and routes to
        // onDismiss so the mask fades unless fadeMaskOnDismiss was cleared.
        progressDialog?.setOnDismissListener {
            exporter.cancel()
            playView?.startDrawing()
            progressDialog?.setOnDismissListener(null)
            onDismiss(null)
        }
        // True whenever export started, so the chooser's dismissal keeps the mask for the progress
        // dialog.
        return true
    }

    private fun saveImageInBackground() {
        // The whole composition runs on TaskExecutor's queue; UI work is posted back through
        // AppExecutor.
        TaskExecutor.runQueued(Runnable {
            val folder = File(this@ShareActivity.cacheDir, "images")
            if (!folder.exists()) folder.mkdir()

            // A timestamped name gives each save a new file rather than reusing an older image.
            val imgFile = File(folder, "${System.currentTimeMillis()}.png")
            val size = DrawConfig.imageSize()
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(if (artwork?.isQueued == true) Color.BLACK else Color.WHITE)
            // The colour layer is decoded from the path in fillPath and stretched to size x size.
            // It is skipped when that path is null or fails to decode.
            val bitmapColor = artwork!!.fillPath?.let { BitmapFactory.decodeFile(it) }
            if (bitmapColor != null) {
                val src = Rect(0, 0, bitmapColor.width, bitmapColor.height)
                val dst = Rect(0, 0, size, size)
                canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                canvas.drawBitmap(bitmapColor, src, dst, null)
            }
            // The stroke layer is drawn at its own pixel size from the origin, without scaling.
            // It is skipped when its file is missing or fails to decode.
            val bitmapStroke = BitmapFactory.decodeFile(artwork!!.linePath)
            if (bitmapStroke != null) canvas.drawBitmap(bitmapStroke, 0f, 0f, null)
            val stickers = artwork!!.chartletItems

            if (stickers.size > 0)
                for (i in 0 until stickers.size) {
                    // Stickers whose resIndex maps to no resource are skipped.
                    val resId = ChartletDataEnum.findResId(stickers[i].resIndex) ?: continue
                    val sticker = BitmapFactory.decodeResource(resources, resId)
                    val time = stickers[i].time
                    val x = stickers[i].x
                    val y = stickers[i].y

                    // scale and rotation are derived from the sticker's time so they stay stable
                    val stickerScale = (0.4f + (0.6f * Random(time).nextFloat())) * 2
                    // The scratch side is the sticker's diagonal times the scale, so any rotation
                    // fits. For example, a 100x100 sticker at scale 1.0 gives 141.
                    val size = Math.sqrt((sticker.width * sticker.width + sticker.height * sticker.height).toDouble()).times(stickerScale).toInt()
                    val scratch = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                    val c = Canvas(scratch)
                    c.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    c.save()
                    // A fresh Random with the same seed gives a stable angle in [-60, 59] degrees.
                    val rotation = Random(time).nextInt(120) - 60
                    c.rotate(rotation.toFloat(), scratch.width / 2f, scratch.height / 2f)
                    c.scale(stickerScale, stickerScale, scratch.width / 2f, scratch.height / 2f)

                    val m = Matrix()
                    // Centres the unscaled sticker in the scratch bitmap; the rotate and scale set
                    // above then act around that centre.
                    m.setTranslate((scratch.width - sticker.width) / 2f, (scratch.height - sticker.height) / 2f)
                    val p = Paint()
                    p.isAntiAlias = true
                    c.drawBitmap(sticker, m, p)
                    c.restore()
                    // x and y mark where the scratch bitmap's centre lands on the output; the half
                    // widths use integer division.
                    canvas.drawBitmap(scratch, x - scratch.width / 2, y - scratch.height / 2, null)
                }
            // watermark unless purchased
            if (!BillingManager.isPurchased()) {
                val watermark = BitmapFactory.decodeResource(resources, R.drawable.ic_watermaker)
                val inset = resources.getDimensionPixelSize(R.dimen.dimen_6dp)
                // Bottom-right corner, inset by 6dp on both axes.
                canvas.drawBitmap(watermark, (canvas.width - watermark.width - inset).toFloat(), (canvas.height - watermark.height - inset).toFloat(), null)
            }
            AssetCopier.saveBitmap(bitmap, imgFile)
            if (shareMode == 1) {
                // If the PNG file is absent after saving, the bitmap itself goes to MediaSaver;
                // otherwise the written file is copied.
                if (!imgFile.exists()) {
                    val name = File(imgFile.absolutePath).name
                    MediaSaver.saveBitmap(this@ShareActivity, bitmap, "DrawAI", name, "image/png")
                } else {
                    val name = File(imgFile.absolutePath).name
                    MediaSaver.saveFile(this@ShareActivity, imgFile.absolutePath, "DrawAI", name, "image/png")
                }
                // The completion dialog must be shown from the main thread, so it is posted.
                AppExecutor.post{showShareDialog(this@ShareActivity)}

            } else {
                AppExecutor.post {
                    shareImage(this@ShareActivity, imgFile)
                }
            }
        })
    }

    private fun shareImage(activity: ShareActivity, imgFile: File) {
        // The mode (2 or 3 here) picks the share target.
        ShareHelper.shareWithFallback(activity.shareMode, activity, imgFile.absolutePath, null)
    }

    private fun shareVideo(activity: ShareActivity) {
        // Runs on TaskExecutor's thread, queued by onDone, and copies the cached MP4 into the
        // media store under "DrawAI".
        MediaSaver.saveFile(activity, activity.videoPath!!, "DrawAI", File(activity.videoPath!!).name, "video/mp4")
        AppExecutor.post {
            dismissAndShowShareDialog(activity)
        }
    }

    private fun dismissAndShowShareDialog(activity: ShareActivity) {
        activity.progressDialog?.let {
            if (it.isShowing) {
                // Clearing the flag first makes the progress dialog's dismiss listener, via
                // onDismiss(null), keep the mask for the completion dialog. That listener also
                // calls exporter.cancel() after export has finished.
                activity.fadeMaskOnDismiss = false
                it.dismiss()
            }
        }
        activity.progressDialog = null
        ShareCompleteDialog(activity)
                .setShowListener(activity)
                .setDismissListener(activity)
                .show()
    }

    private fun showShareDialog(activity: ShareActivity) {
        // Used by the gallery image path, where no progress dialog exists; the mask is already
        // visible or fades in through onShow.
        ShareCompleteDialog(activity)
                .setShowListener(activity)
                .setDismissListener(activity)
                .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Result 1 repeats onClick's chooser-or-image step and result 2 shows the snackbar; other
        // codes go to super.
        when (PermissionsUtil.checkResult(requestCode, grantResults)) {
            1 -> {
                if (DrawingExporter.isEncoderSupported(this))
                    ShareChooseDialog(this)
                            .setClickListener(this)
                            .setShowListener(this)
                            .setDismissListener(this)
                            .show()
                else
                    saveImageInBackground()

            }
            2 -> SnackbarUtil.showSnackbar(this, findViewById(R.id.content), R.string.permission_write)
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDialogAction(which: Int): Boolean {

        // 19: share as video, 20: share as image
        when (which) {
            // Mask handling across dialogs. When export starts or a cached video is handed to the
            // background save, the mask must outlive this chooser's dismissal, because the
            // progress or completion dialog follows. Clearing fadeMaskOnDismiss makes the next onDismiss
            // skip its fade exactly once.
            19 -> if (startVideoExport()) fadeMaskOnDismiss = false
            // Gallery mode keeps the mask because a completion dialog follows. Modes 2 and 3 hand
            // off to an external share, so the chooser's dismissal fades it.
            20 -> {
                if (shareMode == 1) fadeMaskOnDismiss = false
                saveImageInBackground()

            }
        }
        return true
    }

    override fun onProgress(progress: Int) {
        progressDialog?.setProgress(progress)
    }

    /**
     * Called by the exporter when done and directly by startVideoExport on a cache hit, when
     * progressDialog may be null.
     */
    override fun onDone(): Boolean {
        progressDialog?.setProgress(1000)
        when (shareMode) {
            1 -> {
                // Gallery save runs off the main thread; true tells startVideoExport that a dialog
                // follows.
                TaskExecutor.runQueued(Runnable {
                    shareVideo(this@ShareActivity)
                })
                return true
            }
            else -> {
                ShareHelper.shareByTarget(shareMode, this, null, videoPath, null)
                // This dismissal triggers the listener set in startVideoExport, which fades the
                // mask out.
                progressDialog?.dismiss()
                progressDialog = null
                return false
            }
        }
    }

    override fun onInterrupted() {
        // The dismiss listener then cancels the export and restarts the replay.
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onShow(dialog: DialogInterface?) {
        maskView?.let {
            // Only a hidden mask fades in, so a mask kept up from the previous dialog doesn't
            // flicker.
            if (it.visibility == View.GONE) {
                it.visibility = View.VISIBLE
                it.alpha = 0f
                ObjectAnimator.ofFloat(it, "alpha", 0f, 1f).start()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // fadeMaskOnDismiss is a one-shot flag. A false value swallows one dismissal and resets to true,
        // so the mask stays up for the dialog that comes next.
        if (!fadeMaskOnDismiss) {
            fadeMaskOnDismiss = true
            return
        }
        maskView?.let {
            if (it.visibility == View.VISIBLE) {
                it.alpha = 1f
                val animator = ObjectAnimator.ofFloat(it, "alpha", 1f, 0f)
                animator.addListener(object : AnimatorAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Only at the end of the fade does the mask become GONE, so onClick keeps
                        // rejecting taps until then.
                        maskView?.visibility = View.GONE
                    }
                })

                animator.start()
            }
        }
    }
}
