/*
 * Drives the drawing screen through taps and touches on the library that the Before step imports,
 * then checks its buttons, dialogs and what the repositories saved. open builds DrawActivity from
 * extras and waits until the painting view's closeTouch clears. waitFor pumps the main looper
 * until a condition holds. touch turns fractions of the picture into window coordinates and sends
 * one gesture through the decor view. pen and tapItem reach the pen row and the bottom list, and
 * colouring opens picture 1 and waits until the bucket pen is ready.
 */
package com.learn.draw.sub.activity

import adapters.ChartletAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.AssetCopier
import app.dialog.ColorPickerDialog
import app.dialog.ResetColorDialog
import app.dialog.StickerUnlockDialog
import app.dialog.SubscribeDialog
import com.learn.draw.sub.App
import com.learn.draw.sub.R
import com.learn.draw.sub.painting.PaintingView
import com.learn.draw.sub.view.TintImageView
import com.learn.draw.sub.widget.ChartletEnum
import com.learn.draw.sub.widget.PenEnum
import com.learn.draw.sub.widget.PenView
import data.repository.ColorRepository
import data.repository.PictureRepository
import data.repository.ProjectLoader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import x3.DialogListener
import java.io.File
import java.time.Duration

/** The drawing screen on the bundled library: picture 1 is a circle, picture 2 a square. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each read queries the repository again; the before-and-after
     * comparisons in the tests depend on that.
     */
    private val palette get() = ColorRepository().getColorsByType(ColorRepository.getPaletteColorType())

    @Before
    fun library() {
        // Runs before every test, so each test opens the same bundled pictures; the !! throws if
        // the app has no DAO session.
        AssetCopier.importDatabase(app, "draw.ai", App.getInstance().daoSession!!.database)
    }

    private fun open(vararg extras: Pair<String, Any>): DrawActivity {
        val intent = Intent(app, DrawActivity::class.java)
        // A Long goes in as a long extra and anything else is cast to Int, so a String value
        // throws ClassCastException.
        extras.forEach { (k, v) -> if (v is Long) intent.putExtra(k, v) else intent.putExtra(k, v as Int) }
        val a = Robolectric.buildActivity(DrawActivity::class.java, intent).setup().get()
        waitFor { !painting(a).closeTouch }
        return a
    }

    private fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds, each moving the main looper 50 ms and sleeping 20 ms of real time.
        // That is 15 s of app time and at least 6 s of wall time before the test fails. The
        // condition is checked only after a pump, so even one that is already true costs a round.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    private fun v(a: DrawActivity, id: Int): View = a.findViewById(id)
    private fun painting(a: DrawActivity): PaintingView = a.findViewById(R.id.painting_view)

    /** One finger through the points (fractions of the picture's side), lifted after [hold] ms. */
    private fun touch(a: DrawActivity, vararg points: Pair<Float, Float>, hold: Long = 0) {
        val p = painting(a)
        // The painting view's left, top and translation are relative to its parent, so the
        // parent's position in the window is the base.
        val frame = IntArray(2).also { (p.parent as View).getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (fx, fy) ->
            val x = frame[0] + p.left + p.translationX + p.width / 2f + (fx - 0.5f) * p.width * p.scaleX
            val y = frame[1] + p.top + p.translationY + p.height / 2f + (fy - 0.5f) * p.height * p.scaleY
            // The first point is DOWN, the last UP and the rest MOVE. Two equal points make a tap,
            // and a single point sends only DOWN.
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            // Event times stay 16 ms apart, so the hold shows only as real time passing before UP.
            if (action == MotionEvent.ACTION_UP) Thread.sleep(hold)
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16L, action, x, y, 0))
            // Idling after each event lets work posted by one event run before the next one
            // arrives.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun pen(a: DrawActivity, pen: PenEnum): PenView {
        val row = a.findViewById<android.widget.LinearLayout>(R.id.pen_linear)
        // Every child of the row must be a PenView, and a pen that is not in the row throws
        // NoSuchElementException.
        return (0 until row.childCount).map { row.getChildAt(it) as PenView }.first { it.mPenEnum == pen }
    }

    /** Taps entry [position] of the bottom list (colours or stickers). */
    private fun tapItem(a: DrawActivity, position: Int) {
        val list = a.findViewById<RecyclerView>(R.id.color_recycler)
        // The holder only exists after the list lays out the scrolled position, so the click waits
        // for it.
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun colouring(mode: Int): DrawActivity {
        val a = open("pid" to 1L, "mode" to mode)
        waitFor { v(a, R.id.top_skip_mode).isEnabled && pen(a, PenEnum.Bucket).isSelected }
        return a
    }

    @Test
    fun aNewWorkIsTracedColouredWithTheBucketSavedAndReopened() {
        val a = open("pid" to 2L, "mode" to 0)
        // DOWN, two MOVEs and UP trace one stroke along two sides of the picture.
        touch(a, 0.2f to 0.2f, 0.5f to 0.2f, 0.8f to 0.2f, 0.8f to 0.8f)
        waitFor { v(a, R.id.next).visibility == View.VISIBLE && v(a, R.id.top_undo).isEnabled }
        // One stroke is one undo step: undo leaves only redo enabled, and redo brings the stroke
        // back.
        v(a, R.id.top_undo).performClick()
        assertTrue(v(a, R.id.top_redo).isEnabled && !v(a, R.id.top_undo).isEnabled)
        v(a, R.id.top_redo).performClick()
        assertTrue(v(a, R.id.top_undo).isEnabled && !v(a, R.id.top_redo).isEnabled)
        v(a, R.id.next).performClick()
        waitFor { v(a, R.id.top_done).isEnabled && v(a, R.id.top_skip_mode).visibility == View.VISIBLE }

        v(a, R.id.top_skip_mode).performClick()
        waitFor { v(a, R.id.top_skip_mode).isEnabled && pen(a, PenEnum.Bucket).isSelected }
        // A tap in the middle with the bucket pen fills it.
        touch(a, 0.5f to 0.5f, 0.5f to 0.5f)
        waitFor { v(a, R.id.top_undo).isEnabled }
        v(a, R.id.top_done).performClick()

        var share: Intent? = null
        // The ?: keeps the first intent found, so later rounds don't pop another one off the
        // queue.
        waitFor { share = share ?: shadowOf(a).nextStartedActivity; share != null }
        assertEquals(ShareActivity::class.java.name, share!!.component!!.className)
        val work = ProjectLoader().loadTask(2L)!!
        assertEquals(work.id, share!!.getLongExtra("wid", -1))
        assertTrue(work.isFinished)
        // The two actions are the stroke and the bucket fill; undo followed by redo left a single
        // stroke.
        assertEquals(2, work.paintingActions.size)
        assertTrue(File(work.fillPath).exists() && File(work.linePath).exists() && File(work.thumbnail).exists())

        val b = open("wid" to work.id)
        // Reopened by wid, the finished work comes back with the mode switch selected and both
        // actions loaded.
        assertTrue(v(b, R.id.top_skip_mode).isSelected)
        assertEquals(2, painting(b).mData!!.size)
        // Back to line mode: no fill map is built there, and the switch still ends ready to draw.
        v(b, R.id.top_skip_mode).performClick()
        waitFor { v(b, R.id.top_skip_mode).isEnabled && pen(b, PenEnum.PathSmooth).isSelected }
    }

    @Test
    fun aTopIconWithOnePlainTintColourIsTinted() {
        // A single colour in tint_color gives an SRC_ATOP filter of that colour.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tint_color, "#FFFF0000").build()
        val icon = TintImageView(app, attrs)
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), icon.colorFilter)
    }

    @Test
    fun aPickedPaletteColourIsSavedAndAFreeStickerIsSavedWithTheWork() {
        val a = colouring(2)
        // List position 3 is palette entry 0, as the assertions on palette[0] show. After the
        // second tap, the latest dialog is the ColorPickerDialog.
        tapItem(a, 3)
        tapItem(a, 3)
        val picker = ShadowDialog.getLatestDialog() as ColorPickerDialog
        val spectrum = picker.findViewById<View>(R.id.colorSpectrum)
        waitFor { spectrum.width > 0 }
        // The top right corner: the entry's hue at full saturation and value.
        val hsv = FloatArray(3).also { Color.colorToHSV(palette[0], it) }
        spectrum.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, spectrum.width.toFloat(), 0f, 0))
        picker.findViewById<View>(R.id.sure).performClick()
        assertEquals(Color.HSVToColor(floatArrayOf(hsv[0], 1f, 1f)), palette[0])
        // Reset gives the entry's theme default back.
        tapItem(a, 3)
        (ShadowDialog.getLatestDialog() as ColorPickerDialog).run {
            findViewById<View>(R.id.color_reset).performClick()
            findViewById<View>(R.id.sure).performClick()
        }
        assertEquals(a.resources.obtainTypedArray(R.array.coloringPensLightColorArray).getColor(0, 0), palette[0])

        // The wand pen swaps the bottom list to stickers. The tap places the selected sticker, and
        // back saves the work and finishes.
        pen(a, PenEnum.Wand).performClick()
        waitFor { a.findViewById<RecyclerView>(R.id.color_recycler).adapter is ChartletAdapter }
        touch(a, 0.5f to 0.5f, 0.5f to 0.5f)
        a.onBackPressed()
        waitFor { a.isFinishing }
        val work = ProjectLoader().loadTask(1L)!!
        assertTrue(work.isStarted && work.isFinished)
        // The selected position is static and indexes ChartletEnum.values(); the saved sticker's
        // resIndex must belong to that set.
        val chosen = ChartletEnum.values()[ChartletAdapter.getSelectedPosition()].data.map { it.indexNum }
        assertTrue(work.chartletItems.single().resIndex in chosen)
    }

    @Test
    fun theEyedropperReplacesTheEntryOnlyWhenHeld() {
        val a = colouring(2)
        tapItem(a, 3)
        touch(a, 0.5f to 0.5f, 0.5f to 0.5f)
        waitFor { v(a, R.id.top_undo).isEnabled }
        // Read once before the loop; later reads of palette query the repository again.
        val before = palette
        // The first round has no hold and the second holds 300 ms. Each round opens entry 4's
        // picker, takes the straw and taps the filled middle.
        for (hold in longArrayOf(0, 300)) {
            tapItem(a, 4)
            tapItem(a, 4)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.color_straw).performClick()
            touch(a, 0.5f to 0.5f, 0.5f to 0.5f, hold = hold)
        }
        // The short tap only put the eyedropper away; the held one took the fill into entry 1.
        assertArrayEquals(intArrayOf(before[0], before[0]) + before.copyOfRange(2, before.size), palette)
    }

    @Test
    fun aVideoStickerUnlocksAfterTheVideoAndASubscriptionStickerStaysLocked() {
        val a = colouring(2)
        pen(a, PenEnum.Wand).performClick()
        // Sticker list positions follow ChartletEnum's order, so an enum's index is the position
        // to tap.
        val video = ChartletEnum.values().indexOf(ChartletEnum.ChartletKaleido)
        val subscription = ChartletEnum.values().indexOf(ChartletEnum.ChartletUniorn)
        tapItem(a, video)
        (ShadowDialog.getLatestDialog() as StickerUnlockDialog).findViewById<View>(R.id.ad_unlock_btn).performClick()
        // The unlock is stored as a bit on picture 1's record, keyed by the sticker's id.
        waitFor { PictureRepository().findById(1L)!!.hasBit(ChartletEnum.ChartletKaleido.id) }
        // Once unlocked, a tap selects the sticker instead of asking again.
        tapItem(a, video)
        assertEquals(video, ChartletAdapter.getSelectedPosition())

        // A subscription sticker only opens SubscribeDialog; the selection stays on the video
        // sticker and its bit stays clear.
        tapItem(a, subscription)
        assertTrue(ShadowDialog.getLatestDialog() is SubscribeDialog)
        assertEquals(video, ChartletAdapter.getSelectedPosition())
        assertTrue(!PictureRepository().findById(1L)!!.hasBit(ChartletEnum.ChartletUniorn.id))
    }

    @Test
    fun resettingThePaletteWritesTheDefaultsBackAndReports23() {
        // Saving three other colours first makes the reset's rewrite of the default list visible.
        ColorRepository().saveColors(intArrayOf(1, 2, 3), ColorRepository.getPaletteColorType())
        var code = 0
        val dialog = ResetColorDialog(colouring(2))
        // The listener records the action code the dialog reports on confirm.
        dialog.setClickListener(object : DialogListener {
            override fun onDialogAction(action: Int): Boolean {
                code = action
                return true
            }
        })
        dialog.findViewById<View>(R.id.reset_confirm).performClick()
        val defaults = app.resources.obtainTypedArray(R.array.lightColoringColors)
        assertArrayEquals(IntArray(defaults.length()) { defaults.getColor(it, 0) }, palette)
        assertEquals(23, code)
    }
}
