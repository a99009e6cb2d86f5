/*
 * Runs one drawing exercise at a time: the user draws the current record's word on a canvas while
 * a countdown runs, then replays, skips to another pending record, or marks the drawing done. The
 * current record lives in trainingRecord, and RecordStore is reopened for each read and write.
 * Control enabling moves in phases: most controls are off until the first stroke, on while
 * drawing, and off again during the success animation, whose end calls loadNextAction to slide in
 * a randomly chosen pending record. Finishing queues saveTrainingData, which writes two PNGs,
 * packs the strokes into the record, stores it, may broadcast it for upload, and then refreshes
 * the finished count.
 */
package com.learn.draw.sub.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.ixtafen.shared_preferences.Prefs
import com.ixtafen.transmit.TransmitActivity
import com.learn.draw.sub.R
import com.learn.draw.sub.data.TrainingAction
import com.learn.draw.sub.painting.TrainingCanvas
import com.learn.draw.sub.view.recycler.TrainingColorRecyclerView
import com.learn.draw.sub.widget.AnimatorAdapter
import com.learn.draw.sub.widget.TimerView
import app.AssetCopier
import app.TabletChecker
import app.PayloadEncoder
import app.dialog.WordTrainingAllDoneDialog
import app.thread.TaskExecutor
import data.repository.RecordStore
import files.ImageCache
import settings.AppSettings
import model.Download
import x3.ColorListener
import x3.TrainingCanvasListener
import x3.OnCountdownFinishListener
import java.io.File
import java.util.Random

/**
 * Acts as click, canvas, countdown and colour listener for its own views, so every UI callback
 * from the layout returns to this class.
 */
class TrainActivity : TransmitActivity(), View.OnClickListener, TrainingCanvasListener, OnCountdownFinishListener, ColorListener {
    private var replayButton: View? = null
    private var replayText: View? = null
    private var doneButton: View? = null
    private var doneText: View? = null
    private var nextButton: View? = null
    private var nextText: View? = null
    private var canvas: TrainingCanvas? = null
    private var timerView: TimerView? = null
    private var image: ImageView? = null
    private var undoButton: View? = null
    private var redoButton: View? = null
    private var titleView: TextView? = null
    private var finishTimesView: TextView? = null
    private var colorRecycler: TrainingColorRecyclerView? = null
    private var line1: View? = null
    private var line2: View? = null
    private var line3: View? = null
    /**
     * The record being drawn; loadNextAction swaps it only when the slide animation ends, and
     * saveTraining captures it before that happens.
     */
    private var trainingRecord: Download? = null
    private var lottieView: LottieAnimationView? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_train)

        replayButton = findViewById(R.id.replay)
        replayText = findViewById(R.id.replay_text)
        doneButton = findViewById(R.id.done)
        doneText = findViewById(R.id.done_text)
        nextButton = findViewById(R.id.next)
        nextText = findViewById(R.id.next_text)
        canvas = findViewById(R.id.canvas)
        timerView = findViewById(R.id.timer_view)
        image = findViewById(R.id.img)
        undoButton = findViewById(R.id.undo)
        redoButton = findViewById(R.id.redo)
        titleView = findViewById(R.id.title)
        finishTimesView = findViewById(R.id.finish_times)
        colorRecycler = findViewById(R.id.color_recycler)
        line1 = findViewById(R.id.line_1)
        line2 = findViewById(R.id.line_2)
        line3 = findViewById(R.id.line_3)

        findViewById<View>(R.id.back).setOnClickListener(this)
        replayButton?.setOnClickListener(this)
        doneButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        line1?.setOnClickListener(this)
        line2?.setOnClickListener(this)
        line3?.setOnClickListener(this)
        undoButton?.setOnClickListener(this)
        redoButton?.setOnClickListener(this)
        colorRecycler?.listener = this
        canvas?.listener = this
        timerView?.listener = this

        // Replay, done, undo, redo and the timer stay off until the first stroke, when onDrawStart
        // turns on the ones needed for drawing.
        timerView?.isEnabled = false
        replayButton?.isEnabled = false
        replayText?.isEnabled = false
        doneButton?.isEnabled = false
        doneText?.isEnabled = false
        undoButton?.isEnabled = false
        redoButton?.isEnabled = false

        // Falls back to id 1 when the launching intent gives no id.
        val id = getLongParam("id") ?: 1L
        // With fewer than two pending records there is nothing else to skip to, so next starts
        // disabled.
        val single = RecordStore().getPendingIds().size < 2
        trainingRecord = RecordStore().findById(id)
        val finishedCount = RecordStore().getFinishedCount()
        finishTimesView?.text = finishedCount.toString()
        Prefs.getBoolean(this, "first_training", true)
        showPrompt(true)
        if (single) {
            nextButton?.isEnabled = false
            nextText?.isEnabled = false
        }
        // Goes through the click handler so the middle line width is selected and applied to the
        // canvas exactly as a user tap would.
        onClick(line2)
        setupLottieAnimation()
    }

    private fun setupLottieAnimation() {
        lottieView = findViewById(R.id.lottie_view)
        // The animation drives the done flow: its start locks replay, done and next and shows the
        // praise title; its end hides the view and moves on.
        lottieView?.addAnimatorListener(object : AnimatorAdapter() {
            override fun onAnimationStart(animation: Animator) {
                replayButton?.isEnabled = false
                replayText?.isEnabled = false
                doneButton?.isEnabled = false
                doneText?.isEnabled = false
                nextButton?.isEnabled = false
                nextText?.isEnabled = false
                image?.isSelected = true
                showGreatText()
            }

            override fun onAnimationEnd(animation: Animator) {
                lottieView?.visibility = View.INVISIBLE
                // Next is re-enabled first because loadNextAction disables it again when zero or
                // one record is pending.
                nextButton?.isEnabled = true
                nextText?.isEnabled = true
                loadNextAction()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep running after the screen is gone.
        timerView?.stop()
    }

    private fun showGreatText() {
        val first = resources.getString(R.string.training_great)
        val fontChars = RelativeSizeSpan(1.375f)
        val builder = SpannableString(first)
        // The size span covers the whole string, so the praise text is drawn 1.375 times larger.
        builder.setSpan(fontChars, 0, first.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        titleView?.text = builder
    }

    /**
     * Builds s1 + " name " + s2, where the name is looked up by the record's title; with a
     * 10-character s1 and the name " cat ", the blue, 1.125-times span covers indices 10 to 15.
     */
    private fun showPrompt(isTraining: Boolean) {
        val s1: String
        val s2: String
        if (isTraining) {
            s1 = resources.getString(R.string.training_teach_me_1)
            s2 = resources.getString(R.string.training_teach_me_2)
        } else {
            s1 = resources.getString(R.string.training_time_up_1)
            s2 = resources.getString(R.string.training_time_up_2)
        }
        // Any exception here, such as a missing title map or record, returns early and leaves the
        // previous title text in place.
        val name = try {
            " " + AppSettings.getTitleMap()!![trainingRecord!!.title] + " "
        } catch (e: Exception) {
            return
        }
        val builder = SpannableString(s1 + name + s2)
        val colorChars = ForegroundColorSpan(Color.argb(255, 51, 145, 255))
        builder.setSpan(colorChars, s1.length, s1.length + name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val fontChars = RelativeSizeSpan(1.125f)
        builder.setSpan(fontChars, s1.length, s1.length + name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        titleView?.text = builder
    }

    /**
     * Called when drawing begins; it starts the countdown and unlocks replay and done.
     */
    override fun onDrawStart() {
        timerView?.isEnabled = true
        timerView?.start()
        replayButton?.isEnabled = true
        replayText?.isEnabled = true
        doneButton?.isEnabled = true
        doneText?.isEnabled = true
    }

    /**
     * When time runs out the title switches to the time-up prompt, the open stroke is closed and
     * undo and redo are locked, while done stays usable.
     */
    override fun onCountdownFinish() {
        showPrompt(false)
        canvas?.finishStroke()
        redoButton?.isEnabled = false
        undoButton?.isEnabled = false
    }

    override fun onColorSelected(color: Int) {
        canvas?.color = color
    }

    /**
     * A finished stroke can be undone, and it discards anything that could be redone.
     */
    override fun onStrokeEnd() {
        undoButton?.isEnabled = true
        redoButton?.isEnabled = false
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back -> onBackPressed()
            // Replay and next share the reset: a cleared canvas, a reset timer and locked editing
            // controls until the next stroke.
            R.id.replay, R.id.next -> {
                canvas?.clear()
                undoButton?.isEnabled = false
                redoButton?.isEnabled = false
                timerView?.resetTime()
                doneButton?.isEnabled = false
                doneText?.isEnabled = false
                replayButton?.isEnabled = false
                replayText?.isEnabled = false
                // Skipping pauses the current record, persists it and broadcasts its id before
                // sliding in another record with the timer hidden.
                if (R.id.next == view.id) {
                    trainingRecord?.isPaused = true
                    RecordStore().update(trainingRecord!!)
                    sendBroadcast(Intent().apply {
                        action = "com.training.ai.skip_action"
                        putExtra("tid", trainingRecord?.id)
                    })
                    loadNextAction()
                    timerView?.visibility = View.INVISIBLE
                } else if (timerView?.visibility != View.VISIBLE) {
                    timerView?.animateVisibility(true)
                    showPrompt(true)
                }
            }
            // The canvas result chooses the buttons: 1 only disables undo, 2 disables undo and
            // enables redo, and 3 only enables redo.
            R.id.undo -> when (canvas?.undo()) {
                1 -> undoButton?.isEnabled = false
                2 -> {
                    undoButton?.isEnabled = false
                    redoButton?.isEnabled = true
                }
                3 -> redoButton?.isEnabled = true
            }
            // Mirrors undo: 1 only disables redo, 2 disables redo and enables undo, and 3 only
            // enables undo.
            R.id.redo -> when (canvas?.redo()) {
                1 -> redoButton?.isEnabled = false
                2 -> {
                    redoButton?.isEnabled = false
                    undoButton?.isEnabled = true
                }
                3 -> undoButton?.isEnabled = true
            }
            // Starts the success animation, whose listener continues the flow, then locks every
            // control and queues the save.
            R.id.done -> {
                lottieView?.visibility = View.VISIBLE
                lottieView?.playAnimation()
                canvas?.finishStroke()
                timerView?.animateVisibility(false)
                doneButton?.isEnabled = false
                doneText?.isEnabled = false
                replayButton?.isEnabled = false
                replayText?.isEnabled = false
                nextButton?.isEnabled = false
                nextText?.isEnabled = false
                undoButton?.isEnabled = false
                redoButton?.isEnabled = false
                saveTraining()
            }
            // The three line choices act as a radio group; each selects its own view and sets the
            // canvas line to 1, 2 or 3.
            R.id.line_1 -> {
                line1?.isSelected = true
                line2?.isSelected = false
                line3?.isSelected = false
                canvas?.line = 1
            }
            R.id.line_2 -> {
                line1?.isSelected = false
                line2?.isSelected = true
                line3?.isSelected = false
                canvas?.line = 2
            }
            R.id.line_3 -> {
                line1?.isSelected = false
                line2?.isSelected = false
                line3?.isSelected = true
                canvas?.line = 3
            }
        }
    }

    private fun loadNextAction() {
        val list = RecordStore().getPendingIds()
        // With no pending records, the all-done dialog is shown only the first time, because the
        // preference is set to false afterwards; later, the screen closes directly.
        if (list.size == 0) {
            nextButton?.isEnabled = false
            nextText?.isEnabled = false
            val pref = Prefs.getBoolean(this, "show_all_done", true)
            if (pref) {
                val dialog = WordTrainingAllDoneDialog(this)
                dialog.setDismissListener { di -> finishFromDialog(di) }.show()
                Prefs.putBoolean(this, "show_all_done", false)
            } else {
                onBackPressed()
            }
            return
        } else if (list.size == 1) {
            nextButton?.isEnabled = false
            nextText?.isEnabled = false
        }
        val index = Random().nextInt(list.size)
        val nextRecord = RecordStore().findById(list[index])
        // The temp canvas is a placeholder that slides in over the screen width; its first three
        // children are disabled so it cannot be used mid-slide.
        val temp = findViewById<ViewGroup>(R.id.temp_canvas)
        temp.getChildAt(0).isEnabled = false
        temp.getChildAt(1).isEnabled = false
        temp.getChildAt(2).isEnabled = false
        val canvasParent: View? = findViewById(R.id.canvas_parent)
        val width = resources.displayMetrics.widthPixels.toFloat()
        // The value runs from the screen width down to 0, moving the placeholder in from the right
        // while the real canvas leaves to the left.
        val animator = ValueAnimator.ofFloat(width, 0f)
        animator.addUpdateListener { animation -> updateSlideTransition(canvasParent, width, temp, animation) }
        animator.addListener(object : AnimatorAdapter() {
            override fun onAnimationStart(animation: Animator) {
                temp.visibility = View.VISIBLE
                temp.translationX = width
            }

            // At the end the real canvas is cleared and moved back to 0 under the hidden
            // placeholder, and the next record gets a fresh prompt, timer, colour, black ink and
            // middle line.
            override fun onAnimationEnd(animation: Animator) {
                canvas?.clear()
                undoButton?.isEnabled = false
                redoButton?.isEnabled = false
                image?.isSelected = false
                canvasParent?.translationX = 0f
                temp.visibility = View.INVISIBLE
                trainingRecord = nextRecord
                showPrompt(true)
                timerView?.resetTime()
                timerView?.visibility = View.VISIBLE
                timerView?.translationX = 0f
                colorRecycler?.resetSelection()
                onClick(line2)
                canvas?.color = Color.BLACK
            }
        })
        // The slide takes 600 ms and slows toward its end, with a deceleration factor of 2.
        animator.duration = 600
        animator.interpolator = DecelerateInterpolator(2f)
        animator.start()
    }

    /**
     * The dialog argument is ignored; dismissing the dialog simply leaves the screen.
     */
    private fun finishFromDialog(di: DialogInterface?) {
        onBackPressed()
    }

    /**
     * With a width of 1080 and an animated value of 540, the canvas parent sits at -540 and the
     * placeholder at 540, so the two stay side by side.
     */
    private fun updateSlideTransition(canvasParent: View?, width: Float, temp: View, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        canvasParent?.translationX = value - width
        temp.translationX = value
    }

    private fun saveTraining() {
        // Saving runs through TaskExecutor's queue rather than inside the click handler. The record,
        // drawing and strokes are taken here, as the slide to the next word may swap them first.
        val record = trainingRecord
        val bm = canvas!!.getCanvasBitmap()
        // Copies the outer stroke list, so the list being flattened is not the canvas's own list
        // object.
        val points = ArrayList(canvas!!.pointData)
        TaskExecutor.runQueued({ saveTrainingData(record, bm, points) })
    }

    private fun saveTrainingData(trainingRecord: Download?, bm: Bitmap, points: List<TrainingAction>) {
        val pad = resources.getDimensionPixelOffset(R.dimen.dimen_6dp)
        val columns = if (TabletChecker.isTablet(this)) 4 else 3
        // With 3 columns, a 1080 px screen and an 18 px pad, the tile is (1080 - 18 * 8) / 3 = 312
        // px; tablets use 4 columns, and 10 pads are subtracted.
        val tileSize = (resources.displayMetrics.widthPixels - pad * (columns * 2 + 2)) / columns
        val small = Bitmap.createScaledBitmap(bm, tileSize, tileSize, true)
        val size = resources.getDimensionPixelSize(R.dimen.dimen_316dp)
        // Besides the grid-sized thumbnail, a second square copy is scaled to 316dp.
        val bigger = Bitmap.createScaledBitmap(bm, size, size, true)
        val dir = File(filesDir, "training")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // File names come only from the title, so drawing the same title again overwrites its
        // earlier images.
        val file = File(dir, "training_" + trainingRecord!!.title + ".png")
        val thumbFile = File(dir, "thum_" + trainingRecord!!.title + ".png")
        AssetCopier.saveBitmap(bigger, file)
        AssetCopier.saveBitmap(small, thumbFile)
        // Retryable is cleared here and set back only if stroke encoding fails below.
        trainingRecord?.setRetryable(false)
        // The full image path is stored in mimeType and the thumbnail path in url.
        trainingRecord?.mimeType = file.absolutePath
        trainingRecord?.url = thumbFile.absolutePath
        trainingRecord?.markDone()
        // Flatten the strokes into int triples: (state, color, width) per stroke, then (x, y, time) per point scaled to a width of 1000
        var pointSize = 0
        // Each stroke adds one header triple plus one triple per point; strokes of 4 and 2 points
        // give 5 + 3 = 8 triples, or 24 ints.
        for (list in points) {
            pointSize += (list.size + 1)
        }
        try {
            val array = IntArray(pointSize * 3)
            var pos = 0
            // Coordinates are scaled so the canvas width maps to 1000; on a 750 px canvas, x = 375
            // becomes 500.
            val ratio = 1000f / canvas!!.width
            for (part in points) {
                array[pos] = part.state
                // The colour keeps its red, green and blue but has alpha set to 0.
                array[pos + 1] = Color.argb(0, Color.red(part.color), Color.green(part.color), Color.blue(part.color))
                array[pos + 2] = part.width
                pos += 3
                for (j in 0 until part.size) {
                    val point = part[j]
                    array[pos] = (point.x * ratio).toInt()
                    array[pos + 1] = (point.y * ratio).toInt()
                    // The time is truncated to an Int, so only its lower 32 bits are kept.
                    array[pos + 2] = point.time.toInt()
                    pos += 3
                }
            }
            trainingRecord?.data = PayloadEncoder.encode(array)
        } catch (e: Exception) {
            trainingRecord?.setRetryable(true)
        }

        // Evicts any cached bitmap under the thumbnail path, so the newly written thumbnail is not
        // shadowed by an old cached copy.
        trainingRecord?.url?.let { ImageCache.removeBitmap(it) }
        RecordStore().update(trainingRecord!!)
        // Stores the saved record's id under "tid", or 1 when there is no id.
        putLong("tid", trainingRecord?.id ?: 1L)
        // The upload broadcast goes out only when uploads are enabled in settings.
        if (AppSettings.isUploadEnabled()) {
            sendBroadcast(Intent().apply {
                action = "com.training.ai.upload_action"
                putExtra("tid", trainingRecord?.id)
            })
        }
        // The count refresh is posted to the finished-count view, so the text is updated from that
        // view's message queue.
        finishTimesView?.post(Runnable { updateFinishTimes() })
    }

    private fun updateFinishTimes() {
        // Re-reads the finished count, so the number includes the record saved just before.
        val finishedCount = RecordStore().getFinishedCount()
        finishTimesView?.text = finishedCount.toString()
    }
}
