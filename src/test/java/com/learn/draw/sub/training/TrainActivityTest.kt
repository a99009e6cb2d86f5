/*
 * Robolectric tests of the word-training screen. Each one dispatches strokes to the canvas or
 * clicks its buttons, then checks the RecordStore record of the word. The start, stroke and
 * waitFor helpers open the activity, send touch events and poll for the save, which runs off the
 * main thread. Before each test, words() inserts two fresh pending words, "cat" and "sun", and
 * keeps their ids.
 */
package com.learn.draw.sub.training

import android.os.Looper
import android.view.View
import app.PayloadEncoder
import app.thread.TaskExecutor
import com.learn.draw.sub.R
import com.learn.draw.sub.activity.TrainActivity
import com.learn.draw.sub.painting.TrainingCanvas
import data.repository.RecordStore
import model.Download
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrainActivityTest {
    /**
     * Each test gets its own store instance, and both ids are read back through it.
     */
    private val store = RecordStore()
    private var cat = 0L
    private var sun = 0L

    @Before
    fun words() {
        // The fifth argument is 0 here; pausedIsItsOwnBit shows that 1 there makes isDone true, so
        // both words start as not done.
        cat = store.insert(Download(null, "cat", null, null, 0, null, 0))
        sun = store.insert(Download(null, "sun", null, null, 0, null, 0))
    }

    @Test
    fun aWordDrawnAndFinishedIsSavedAsDoneWithItsStrokes() {
        val a = start(TrainActivity::class.java, cat)
        val canvas = a.findViewById<View>(R.id.canvas)
        val undo = a.findViewById<View>(R.id.undo)
        val redo = a.findViewById<View>(R.id.redo)
        stroke(canvas, listOf(10f to 10f, 200f to 200f, 300f to 100f))
        stroke(canvas, listOf(50f to 300f, 300f to 300f))
        // With two strokes, undo is on and redo is off. After one undo, one stroke remains to undo
        // and one can be redone, so both are on.
        assertTrue(undo.isEnabled && !redo.isEnabled)
        undo.performClick()
        assertTrue(undo.isEnabled && redo.isEnabled)
        redo.performClick()
        assertTrue(undo.isEnabled && !redo.isEnabled)
        a.findViewById<View>(R.id.done).performClick()
        // idle = false keeps the main looper still, so the screen does not slide to "sun" while
        // the poll waits for the worker save.
        waitFor(idle = false) { store.getFinishedCount() == 1 }

        val word = store.findById(cat)!!
        assertTrue(word.isDone)
        // The save must write two files, and their paths are stored in the word's mimeType and url
        // fields.
        assertTrue(File(word.mimeType).exists() && File(word.url).exists())
        val data = PayloadEncoder.decodeInts(word.data)
        // (state, colour, width) then (x, y, time) per point; undo and redo leave -2 and -3 markers.
        assertArrayEquals(intArrayOf(-1, 0, 2), data.copyOfRange(0, 3))
        // Worked count: the first stroke takes 3 + 3·3 = 12 ints, the second 3 + 2·3 = 9, and the
        // undo and redo markers 6, so 27 in all.
        assertEquals(3 * (1 + 3) + 3 * (1 + 2) + 6, data.size)
        // The undo marker comes first, then the redo marker, each padded with two zeros.
        assertArrayEquals(intArrayOf(-2, 0, 0, -3, 0, 0), data.copyOfRange(data.size - 6, data.size))
    }

    @Test
    fun doneSavesTheWordDrawnEvenWhenTheSlideToTheNextWordEndsFirst() {
        // The word is redrawn after an earlier Done, so "sun" is the only pending one to slide to.
        store.update(store.findById(cat)!!.apply { markDone() })
        val a = start(TrainActivity::class.java, cat)
        val canvas = a.findViewById<TrainingCanvas>(R.id.canvas)
        stroke(canvas, listOf(10f to 10f, 200f to 200f, 300f to 100f))
        // Every queue worker is held, so the save runs only after the celebration and the slide.
        val workers = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        val busy = CountDownLatch(workers)
        val release = CountDownLatch(1)
        repeat(workers) { TaskExecutor.runQueued(Runnable { busy.countDown(); release.await() }) }
        // The test goes on only once every blocker has started, so the save queued by Done waits
        // behind them.
        assertTrue(busy.await(10, TimeUnit.SECONDS))
        a.findViewById<View>(R.id.done).performClick()
        // Moving the main clock ahead 10 seconds lets the celebration and the slide to the next
        // word finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The canvas is already cleared for the next word, yet the later check still finds the
        // stroke in the saved data. So Done must hold its own copy of the points.
        assertTrue(canvas.pointData.isEmpty())
        // Freeing the blockers lets the queued save run.
        release.countDown()
        // The wait ends on either outcome, so a save written into "sun" fails the checks below
        // instead of timing out.
        waitFor { store.findById(cat)!!.data != null || store.findById(sun)!!.isDone }

        val word = store.findById(cat)!!
        // One stroke of three points with no undo markers: 3 · (1 + 3) = 12 ints.
        assertEquals(3 * (1 + 3), PayloadEncoder.decodeInts(word.data).size)
        assertTrue(File(word.mimeType).exists() && File(word.url).exists())
        assertFalse(store.findById(sun)!!.isDone)
        assertEquals(null, store.findById(sun)!!.data)
    }

    @Test
    fun nextMarksTheWordPausedAndAnnouncesTheSkip() {
        val a = start(TrainActivity::class.java, cat)
        a.findViewById<View>(R.id.next).performClick()
        assertTrue(store.findById(cat)!!.isPaused)
        // Robolectric's shadow application records each sent broadcast; the skip is the last one.
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals("com.training.ai.skip_action", sent.action)
        // The -1 default tells a missing "tid" extra apart from a real id.
        assertEquals(cat, sent.getLongExtra("tid", -1))
    }

    @Test
    fun pausedIsItsOwnBit() {
        val d = Download(null, "x", null, null, 1, null, 0)
        d.isPaused = true
        // Setting paused keeps done, so the two flags live apart within one status value.
        assertTrue(d.isPaused && d.isDone)
        d.isPaused = false
        assertFalse(d.isPaused)
        assertTrue(d.isDone)
    }
}
