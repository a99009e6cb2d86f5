/*
 * Runs one copy-drawing round at a time. An entry's title is parsed as SVG and rendered to size
 * the drawing, collect its colors and guide paths, and build a preview; the user then draws
 * against a countdown with a chosen line width and color. On done, a task queued on TaskExecutor
 * writes scaled PNGs, scores the drawing against the preview, packs the strokes into a payload and
 * stores the entry. Showing the score then leads to startNextRound, either after a delay or
 * through the Lottie animation's end, which loads another entry into the same views. Canvas, timer
 * and click callbacks set button enable states directly instead of sharing one state field.
 */
package com.learn.draw.sub.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.caverock.androidsvg.PreserveAspectRatio
import com.caverock.androidsvg.SVG
import com.ixtafen.shared_preferences.Prefs
import com.ixtafen.transmit.TransmitActivity
import com.ixtafen.util.AppExecutor
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Point
import com.learn.draw.sub.painting.TrainAiCanvas
import com.learn.draw.sub.view.recycler.TrainAiColorRecyclerView
import com.learn.draw.sub.widget.AnimatorAdapter
import com.learn.draw.sub.widget.TimerView

import java.io.File
import java.util.ArrayList
import java.util.HashSet
import java.util.Random

import files.ImageCache
import settings.AppSettings
import app.dialog.TrainingAllDoneDialog
import x3.ColorListener
import x3.TrainingCanvasListener
import x3.OnCountdownFinishListener
import model.Attachment
import data.repository.TrainAiRepository
import app.thread.TaskExecutor
import app.AssetCopier
import app.BitmapLoader
import stroke.StrokePath
import app.BitmapScorer
import app.PayloadEncoder
import app.TabletChecker

/**
 * Acts as its own click, canvas, countdown and color listener, so every callback below updates the
 * same view fields.
 */
class TrainAiActivity : TransmitActivity(), View.OnClickListener,
    TrainingCanvasListener, OnCountdownFinishListener, ColorListener {

    private var replayView: View? = null
    private var replayTextView: View? = null
    private var doneView: View? = null
    private var doneTextView: View? = null
    private var canvas: TrainAiCanvas? = null
    private var timerView: TimerView? = null
    private var previewView: ImageView? = null
    private var titleView: TextView? = null
    private var finishTimesView: TextView? = null
    private var undoView: View? = null
    private var redoView: View? = null
    private var previewBitmap: Bitmap? = null
    private var trainAi: Attachment? = null
    private var lottieView: LottieAnimationView? = null
    private var colorRecyclerView: TrainAiColorRecyclerView? = null
    private var line1View: View? = null
    private var line2View: View? = null
    private var line3View: View? = null
    /**
     * Filled from the colors met while rendering the SVG in loadTrainAi and read by saveDrawing.
     * When it is empty the score is set to 0 and the next round starts without a score animation.
     */
    private var colors = IntArray(0)
    /**
     * Given to the canvas with the guides and kept out of the first color slot. The shown code
     * only assigns it here.
     */
    private var currentColor = -1

    /**
     * Called by the canvas when drawing begins. Replay and done stay disabled from onCreate or
     * replay until this starts the countdown.
     */
    override fun onDrawStart() {
        timerView?.isEnabled = true
        timerView?.start()
        replayView?.isEnabled = true
        replayTextView?.isEnabled = true
        doneView?.isEnabled = true
        doneTextView?.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_train_ai)
        replayView = findViewById(R.id.replay)
        replayTextView = findViewById(R.id.replay_text)
        doneView = findViewById(R.id.done)
        doneTextView = findViewById(R.id.done_text)
        canvas = findViewById(R.id.canvas)
        timerView = findViewById(R.id.timer_view)
        undoView = findViewById(R.id.undo)
        redoView = findViewById(R.id.redo)
        titleView = findViewById(R.id.title)
        finishTimesView = findViewById(R.id.finish_times)
        colorRecyclerView = findViewById(R.id.color_recycler)
        line1View = findViewById(R.id.line_1)
        line2View = findViewById(R.id.line_2)
        line3View = findViewById(R.id.line_3)
        previewView = findViewById(R.id.preview)
        findViewById<View>(R.id.back).setOnClickListener(this)
        replayView?.setOnClickListener(this)
        doneView?.setOnClickListener(this)
        line1View?.setOnClickListener(this)
        line2View?.setOnClickListener(this)
        line3View?.setOnClickListener(this)
        undoView?.setOnClickListener(this)
        redoView?.setOnClickListener(this)
        colorRecyclerView?.listener = this
        canvas?.listener = this
        timerView?.listener = this

        // Every control starts disabled; onDrawStart and onStrokeEnd enable them once the user
        // draws.
        timerView?.isEnabled = false
        replayView?.isEnabled = false
        replayTextView?.isEnabled = false
        doneView?.isEnabled = false
        doneTextView?.isEnabled = false
        undoView?.isEnabled = false
        redoView?.isEnabled = false

        // Without an id extra, a fixed default id is loaded. An id with no entry closes the screen
        // before anything is loaded.
        val id = getLongParam("id") ?: 201L
        trainAi = TrainAiRepository().findById(id)
        if (trainAi == null) {
            finish()
            return
        }

        loadTrainAi(trainAi!!)
        val finishTimes = TrainAiRepository().finishCount()
        finishTimesView?.text = finishTimes.toString()

        Prefs.getBoolean(this, "first_trainAi", true)
        showTitle(true)
        // Selects line width 2 as the default, going through the same branch as a tap.
        onClick(line2View)
        attachLottieListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        timerView?.stop()
    }

    /**
     * When time is up, this ends the stroke in progress and blocks undo and redo. Replay and done
     * keep whatever state they had, so the user can still retry or save.
     */
    override fun onCountdownFinish() {
        showTitle(false)
        canvas?.finishStroke()
        redoView?.isEnabled = false
        undoView?.isEnabled = false
    }

    override fun onColorSelected(color: Int) {
        canvas?.color = color
    }

    /**
     * A finished stroke makes undo possible and disables redo.
     */
    override fun onStrokeEnd() {
        undoView?.isEnabled = true
        redoView?.isEnabled = false
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when {
            // Returns the screen to its pre-drawing state. The next onDrawStart restarts the timer
            // and re-enables replay and done.
            viewId == R.id.replay -> {
                canvas?.clear()
                undoView?.isEnabled = false
                redoView?.isEnabled = false
                timerView?.resetTime()
                doneView?.isEnabled = false
                doneTextView?.isEnabled = false
                replayView?.isEnabled = false
                replayTextView?.isEnabled = false
                timerView?.animateVisibility(true)
                showTitle(true)
            }
            // Saves before finishing the stroke, then locks every control. They stay locked until
            // the score display leads to startNextRound.
            viewId == R.id.done -> {
                saveDrawing()
                canvas?.finishStroke()
                timerView?.animateVisibility(false)
                doneView?.isEnabled = false
                doneTextView?.isEnabled = false
                replayView?.isEnabled = false
                replayTextView?.isEnabled = false
                undoView?.isEnabled = false
                redoView?.isEnabled = false
            }
            viewId == R.id.back -> {
                onBackPressed()
            }
            // The three line buttons behave as a radio group: selecting one clears the other two
            // and sets the canvas line value.
            viewId == R.id.line_1 -> {
                line1View?.isSelected = true
                line2View?.isSelected = false
                line3View?.isSelected = false
                canvas?.line = 1
            }
            viewId == R.id.line_2 -> {
                line1View?.isSelected = false
                line2View?.isSelected = true
                line3View?.isSelected = false
                canvas?.line = 2
            }
            viewId == R.id.line_3 -> {
                line1View?.isSelected = false
                line2View?.isSelected = false
                line3View?.isSelected = true
                canvas?.line = 3
            }
            viewId == R.id.undo -> {
                // Maps the canvas result code to button states: 1 disables undo, 2 disables undo
                // and enables redo, 3 enables redo. Other codes, including null, change nothing.
                when (canvas?.undo()) {
                    1 -> {
                        undoView?.isEnabled = false
                    }
                    2 -> {
                        undoView?.isEnabled = false
                        redoView?.isEnabled = true
                    }
                    3 -> {
                        redoView?.isEnabled = true
                    }
                    else -> {
                    }
                }
            }
            viewId == R.id.redo -> {
                // Mirrors undo: 1 disables redo, 2 swaps redo off and undo on, 3 enables undo.
                when (canvas?.redo()) {
                    1 -> {
                        redoView?.isEnabled = false
                    }
                    2 -> {
                        redoView?.isEnabled = false
                        undoView?.isEnabled = true
                    }
                    3 -> {
                        undoView?.isEnabled = true
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Called from onCreate and from startNextRound. It overwrites the timer length, canvas guides,
     * color list and preview for the given entry.
     */
    fun loadTrainAi(trainAi: Attachment) {
        // The countdown length is looked up by the entry's status and falls back to 35 when no
        // length is set for that status.
        timerView?.totalTime = AppSettings.totalTimes[trainAi.status] ?: 35

        val svg = SVG.getFromString(trainAi.title)
        val dm = resources.displayMetrics
        val density = dm.density
        val width = dm.widthPixels - resources.getDimensionPixelSize(R.dimen.dimen_40dp)
        // The drawing area keeps an 18:13 ratio; for example, a width of 900 px gives a height of
        // 650 px.
        val height = width * 13 / 18

        val colors = HashSet<Int>(4)
        val guides = HashSet<StrokePath>(2)
        val canvas = ScoreCanvas(guides, this, colors, width, height)
        // UNSCALED leaves the SVG at its own size, so the translate and scale below alone fit it
        // to the area.
        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.UNSCALED)
        canvas.drawFilter = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )

        val bounds = svg.documentViewBox
        // Fits the view box, padded by 5 units, inside the area and centres it. For example, an
        // area of 900×650 with a 100×80 view box gives min(8.57, 7.65) = 7.65, which offsets the
        // drawing by about 67.5 px in x and 19.1 px in y.
        val scale = minOf(width / (bounds.width() + 5), height / (bounds.height() + 5))
        canvas.translate(
            (width - bounds.width() * scale) / 2,
            (height - bounds.height() * scale) / 2
        )
        canvas.scale(scale, scale)
        svg.renderToCanvas(canvas)

        // The color and guide sets are read only after renderToCanvas, which draws the SVG
        // through the ScoreCanvas built from them.
        this.canvas?.setTrainAiInfo(currentColor, guides)
        this.colors = colors.toIntArray()
        // Keep the current color out of the first slot by swapping it to the end
        if (this.colors.isNotEmpty() && this.colors[0] == currentColor) {
            this.colors[0] = this.colors.last()
            this.colors[this.colors.lastIndex] = currentColor
        }
        colorRecyclerView?.setColors(this.colors)

        // The preview is 155×112 dp, for example 310×224 px at density 2. saveDrawing later uses
        // it as the scoring reference, so a null result means a score of 0.
        previewBitmap = BitmapLoader.svgToBitmap(
            trainAi.title,
            (155 * density).toInt(),
            (112 * density).toInt()
        )
        if (previewBitmap != null) {
            previewView?.setImageBitmap(previewBitmap)
        }

        val points: ArrayList<Point> = ArrayList()
        val path = Path()
        Thread { animatePath(points, path) }.start()
    }

    private fun animatePath(points: ArrayList<Point>, path: Path) {
        points.forEach {
            path.lineTo(it.x, it.y)
            SystemClock.sleep(it.time.toLong())
        }
    }

    /**
     * While the celebration animation plays, replay and done are disabled. When it ends, the view
     * is hidden and the next round is loaded.
     */
    private fun attachLottieListener() {
        lottieView = findViewById(R.id.lottie_view)
        lottieView?.addAnimatorListener(object : AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                lottieView?.visibility = View.INVISIBLE
                startNextRound()
            }

            override fun onAnimationStart(animation: Animator) {
                replayView?.isEnabled = false
                replayTextView?.isEnabled = false
                doneView?.isEnabled = false
                doneTextView?.isEnabled = false
            }
        })
    }

    /**
     * Prefers entries not yet trained and falls back to all ids. With no ids at all, it leaves the
     * screen.
     */
    private fun startNextRound() {
        findViewById<TextView>(R.id.score).visibility = View.INVISIBLE
        var ids = TrainAiRepository().queryUntrainedIds()
        if (ids.isEmpty()) {
            ids = TrainAiRepository().queryIds()
            if (ids.isEmpty()) {
                // The all-done dialog appears only once, guarded by a stored flag; later visits
                // leave the screen directly.
                if (Prefs.getBoolean(this, "show_all_ai_done", true)) {
                    TrainingAllDoneDialog(this).setDismissListener { onBackPressed() }.show()
                    Prefs.putBoolean(this, "show_all_ai_done", false)
                } else {
                    onBackPressed()
                }
                return
            }
        }

        // Picks at random, so the same entry can come up again when the fallback list is used.
        val index = Random().nextInt(ids.size)
        trainAi = TrainAiRepository().findById(ids[index].toLong())
        loadTrainAi(trainAi!!)
        canvas?.clear()
        undoView?.isEnabled = false
        redoView?.isEnabled = false
        showTitle(true)
        timerView?.resetTime()
        // Restores the timer's visibility and horizontal offset, since done animated it away.
        timerView?.visibility = View.VISIBLE
        timerView?.translationX = 0f
        onClick(line2View)
    }

    /**
     * Reads the bitmap, preview, entry and background color before queueing the work. It returns
     * early if there is no bitmap or no entry.
     */
    private fun saveDrawing() {
        val canvasBitmap = canvas?.getCanvasBitmap() ?: return
        val preview = previewBitmap
        val ta = trainAi ?: return
        val bgColor = canvas?.bgColor ?: -1

        TaskExecutor.runQueued({
            val margin = resources.getDimensionPixelOffset(R.dimen.dimen_6dp)
            val columns = if (TabletChecker.isTablet(this)) 3 else 2
            // Sizes the thumbnail to one grid cell with margins on both sides of each column. For
            // example, a 1080 px screen, a 12 px margin and 2 columns give (1080 − 72) / 2 = 504
            // px wide and 504 × 13 / 18 = 364 px tall.
            val pieceWidth = (resources.displayMetrics.widthPixels - margin * (columns * 2 + 2)) / columns
            val pieceHeight = pieceWidth * 13 / 18

            val thumbBitmap = Bitmap.createScaledBitmap(canvasBitmap, pieceWidth, pieceHeight, true)
            val drawWidth = resources.getDimensionPixelSize(R.dimen.dimen_316dp)
            val drawBitmap = Bitmap.createScaledBitmap(canvasBitmap, drawWidth, drawWidth * 13 / 18, true)
            // The 90×65 bitmap keeps the 18:13 ratio. It is scaled without filtering, so its
            // pixels keep the drawn colors for scoring.
            val scoreBitmap = Bitmap.createScaledBitmap(canvasBitmap, 90, 65, false)

            val dir = File(filesDir, "trainAi")
            if (!dir.exists()) {
                dir.mkdirs()
            }

            // File names use only the entry's status, so a later save with the same status
            // overwrites these files.
            val drawFile = File(dir, "train_ai_${ta.status}.png")
            val thumbFile = File(dir, "thum_${ta.status}.png")
            val uploadFile = File(dir, "upload_${ta.status}.png")

            AssetCopier.saveBitmap(drawBitmap, drawFile)
            AssetCopier.saveBitmap(thumbBitmap, thumbFile)
            AssetCopier.saveBitmap(scoreBitmap, uploadFile)

            // Retryable starts false and is set back to true only if packing the stroke payload
            // throws.
            ta.setRetryable(false)
            // These fields hold the paths of the large image, the thumbnail and the scoring image,
            // and size holds the save time in milliseconds.
            ta.mimeType = drawFile.absolutePath
            ta.url = thumbFile.absolutePath
            ta.owner = uploadFile.absolutePath
            ta.size = System.currentTimeMillis()
            ta.markFlagged()

            if (preview != null && colors.isNotEmpty()) {
                val expandBitmap = Bitmap.createBitmap(
                    scoreBitmap.width,
                    scoreBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                // Stretches the preview over the background color to exactly the scoring bitmap's
                // size, so the scorer compares the two pixel for pixel.
                val c = Canvas(expandBitmap)
                c.drawColor(bgColor)
                val paint = Paint()
                paint.isFilterBitmap = false
                c.drawBitmap(
                    preview,
                    Rect(0, 0, preview.width, preview.height),
                    Rect(0, 0, expandBitmap.width, expandBitmap.height),
                    paint
                )
                val score = BitmapScorer.computeScore(
                    colors,
                    bgColor,
                    expandBitmap,
                    scoreBitmap
                )
                ta.code = score
                // The stored score is divided by 1000 for display; for example, a code of 85432
                // shows as 85.
                AppExecutor.post { animateScore(ta.code / 1000) }
            } else {
                ta.code = 0
                AppExecutor.post { startNextRound() }
            }

            val pointData = canvas!!.pointData
            var arraySize = 0
            pointData.forEach {
                // Each stroke needs two header slots plus its values; for example, strokes holding
                // 10 and 4 values need 12 + 6 = 18 ints.
                arraySize += (it.size + 2)
            }
            try {
                val data = IntArray(arraySize)
                var index = 0
                // Each stroke: a 0 marker, the line width packed above the RGB color, then its points
                pointData.forEach {
                    data[index] = 0
                    // The line width goes in the top byte and the RGB color in the lower 24 bits.
                    // For example, width 8 with color 0xFF336699 packs to 0x08336699, with the
                    // color's alpha dropped.
                    data[index + 1] = it.lineWidth shl 24 or (it.color and 0x00ff_ffff)
                    index += 2
                    it.forEach { action ->
                        data[index] = action
                        index++
                    }
                }
                ta.data = PayloadEncoder.encode(data)
            } catch (e: Exception) {
                // On failure, ta.data keeps its previous value and the entry is marked retryable.
                ta.setRetryable(true)
            }

            // Evicts any cached bitmap stored under the thumbnail path, so the newly written
            // thumbnail is read instead.
            ta.url?.also {
                ImageCache.removeBitmap(it)
            }
            putLong("tid", ta.id)
            TrainAiRepository().update(ta)

            // When upload is enabled, the entry id is broadcast after the entry has been stored.
            if (AppSettings.isUploadEnabled()) {
                val intent = Intent()
                intent.action = "com.train.ai.upload_action"
                intent.putExtra("tid", ta.id)
                sendBroadcast(intent)
            }

            // The count shown on screen is refreshed through View.post, which runs on the UI
            // thread.
            finishTimesView?.post { updateFinishTimes() }
        })
    }

    private fun updateFinishTimes() {
        val finishTimes = TrainAiRepository().finishCount()
        finishTimesView?.text = finishTimes.toString()
    }

    private fun showScoreTitle(score: Int) {
        // The thresholds are exclusive: 91 and above gets the top message, 71–90 the middle one,
        // and 70 or below the last.
        val text = if (score > 90) {
            getString(R.string.perfect_draw_amazing, score)
        } else if (score > 70) {
            getString(R.string.perfect_draw_keep, score)
        } else {
            getString(R.string.perfect_draw_can_do, score)
        }
        val span = RelativeSizeSpan(1.375f)
        val spannable = SpannableString(text)
        // Enlarges the whole message by 1.375.
        spannable.setSpan(span, 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        titleView?.text = spannable
    }

    private fun showTitle(copying: Boolean) {
        titleView?.setText(if (copying) R.string.train_ai_copy else R.string.train_ai_time_up)
    }

    /**
     * Fades the score in over 200 ms while a decelerating animator counts it up from 0 over 1 s.
     */
    private fun animateScore(score: Int) {
        val scoreView = findViewById<TextView>(R.id.score)
        val alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
        alphaAnimator.addUpdateListener { scoreView.alpha = it.animatedValue as Float }
        alphaAnimator.addListener(object : AnimatorAdapter() {
            override fun onAnimationStart(animation: Animator) {
                scoreView.visibility = View.VISIBLE
            }
        })
        alphaAnimator.duration = 200L
        alphaAnimator.start()

        val countAnimator = ValueAnimator.ofInt(0, score)
        countAnimator.addUpdateListener { scoreView.text = (it.animatedValue as Int).toString() }
        countAnimator.interpolator = DecelerateInterpolator(2f)
        countAnimator.duration = 1000L
        countAnimator.start()
        // The listener is added after start, which still works because the animation cannot end
        // before this call returns.
        countAnimator.addListener(object : AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                showScoreTitle(score)
                // A score above 70 shows and plays the Lottie animation, whose end listener hides
                // it and starts the next round. Otherwise the next round starts after 2 s.
                if (score > 70) {
                    lottieView?.visibility = View.VISIBLE
                    lottieView?.playAnimation()
                } else {
                    AppExecutor.postDelayed({ startNextRound() }, 2000L)
                }
            }
        })
    }

}
