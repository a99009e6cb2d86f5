/*
 * Robolectric tests with native graphics of four sets of rules. They check
 * BitmapScorer.computeScore on striped test bitmaps, the return codes of TrainAiCanvas undo and
 * redo, the bottom corners drawn by TrainingDialogView, and the level and progress texts of
 * TrainAiFragment and TrainingFragment. The level counts come from TrainAiRepository and
 * RecordStore records.
 */
package com.learn.draw.sub.training

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.BitmapScorer
import app.drawer.TrainAiFragment
import app.drawer.TrainingFragment
import com.learn.draw.sub.R
import com.learn.draw.sub.painting.TrainAiCanvas
import com.learn.draw.sub.widget.TrainingDialogView
import data.repository.RecordStore
import data.repository.TrainAiRepository
import model.Attachment
import model.Download
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrainingRulesTest {

    /**
     * Builds a 90×65 white bitmap with a full-height stripe 30 px wide at each given left edge, so
     * 0, 30 and 60 fill the three thirds.
     */
    private fun picture(vararg rects: Pair<Int, Int>): Bitmap {
        val b = Bitmap.createBitmap(90, 65, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(Color.WHITE)
        val p = Paint()
        for ((left, color) in rects) {
            p.color = color
            c.drawRect(left.toFloat(), 0f, left + 30f, 65f, p)
        }
        return b
    }

    @Test
    fun computeScoreComparesTheBitmapsColourByColour() {
        // White is in the palette but is also passed as the background, and the blank cases below
        // show white pixels never count.
        val palette = intArrayOf(Color.RED, Color.BLUE, Color.WHITE)
        val ref = picture(0 to Color.RED, 60 to Color.BLUE)
        fun score(drawing: Bitmap) = BitmapScorer.computeScore(palette, Color.WHITE, ref, drawing)
        // An identical drawing gets the top score of 100000.
        assertEquals(100000, score(picture(0 to Color.RED, 60 to Color.BLUE)))
        assertEquals(0, score(picture()))
        // The same pixels in swapped colours score 0, so a pixel counts only when its colour
        // matches.
        assertEquals(0, score(picture(0 to Color.BLUE, 60 to Color.RED)))
        // Red right, blue missing: 30 columns in common out of 60 coloured in either.
        assertEquals(50000, score(picture(0 to Color.RED)))
        // A stray blue stripe as well: 30 of 90.
        assertEquals(33333, score(picture(0 to Color.RED, 30 to Color.BLUE)))
        // Nothing coloured in either bitmap gives 0.
        assertEquals(0, BitmapScorer.computeScore(palette, Color.WHITE, picture(), picture()))
    }

    @Test
    fun undoTakesTheLastStrokeAwayAndRedoBringsItBack() {
        // The canvas is used without an activity, laid out directly at 180×130.
        val canvas = TrainAiCanvas(RuntimeEnvironment.getApplication())
        canvas.layout(0, 0, 180, 130)
        // The return codes read as follows: 1 means nothing to undo or redo, 3 means done with
        // more left, and 2 means done and that was the last.
        assertEquals(1, canvas.undo())
        assertEquals(1, canvas.redo())
        stroke(canvas, listOf(10f to 10f, 100f to 100f))
        stroke(canvas, listOf(150f to 10f, 150f to 120f))
        val two = canvas.getCanvasBitmap()
        assertEquals(3, canvas.undo())
        // The second stroke ran down x = 150 from y 10 to 120, so undoing it leaves that pixel
        // white.
        assertEquals(Color.WHITE, canvas.getCanvasBitmap().getPixel(150, 60))
        // The recorded points follow the drawing.
        assertEquals(1, canvas.pointData.size)
        assertEquals(2, canvas.undo())
        assertEquals(3, canvas.redo())
        // The second redo returns 2 because it restores the last undone stroke.
        assertEquals(2, canvas.redo())
        assertTrue(two.sameAs(canvas.getCanvasBitmap()))
        // Redo restores the recorded points along with the pixels.
        assertEquals(2, canvas.pointData.size)
        assertEquals(3, canvas.undo())
        stroke(canvas, listOf(20f to 20f, 30f to 30f))
        // A new stroke after an undo empties the redo history, so redo has nothing to do.
        assertEquals(1, canvas.redo())
    }

    @Test
    fun theTrainingDialogPictureHasWhiteBottomCorners() {
        val view = TrainingDialogView(RuntimeEnvironment.getApplication())
        // The test lays out the view at 100×60 and draws it over a bitmap filled with red.
        view.layout(0, 0, 100, 60)
        val shown = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        view.draw(Canvas(shown))
        assertEquals(Color.WHITE, shown.getPixel(0, 59))
        assertEquals(Color.WHITE, shown.getPixel(99, 59))
        // Only the bottom corners are painted; the bottom centre keeps the red underneath.
        assertEquals(Color.RED, shown.getPixel(50, 59))
    }

    @Test
    fun theLevelNeedsTenTimesNTimesNPlusOnePoints() {
        val repo = TrainAiRepository()
        val items = (201..203).map { Attachment(null, "<svg/>", null, null, 32, null, it, 0, null, 0L) }
        items.forEach { repo.insert(it) }
        // Each flagged item is worth 10 points, as RepositoryRulesTest shows, so two give 20.
        items[0].markFlagged(); repo.update(items[0])
        items[1].markFlagged(); repo.update(items[1])
        // A bare activity hosts the fragment; commitNow attaches it at once, so its views can be
        // read right away.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = TrainAiFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

        // 20 points: level 2 (20..60), 0 of 40.
        assertEquals("Lv 2", text(R.id.grade))
        assertEquals("0/40", text(R.id.progress_text))
        // Two children at level 2.
        assertEquals(2, activity.findViewById<LinearLayout>(R.id.grade_linear).childCount)
        // 5 words (50) + 20 = 70 points: level 3 (60..120), 10 of 60.
        repeat(5) { RecordStore().insert(Download(null, "w$it", null, null, 1, null, 0)) }
        // refreshForId(null) recomputes the counts after the words are inserted behind the
        // fragment's back.
        fragment.refreshForId(null)
        assertEquals("Lv 3", text(R.id.grade))
        assertEquals("10/60", text(R.id.progress_text))
        // Start stays on while some item is still unflagged.
        assertTrue(activity.findViewById<View>(R.id.start).isEnabled)
        // Every item drawn: Start goes off.
        items[2].markFlagged(); repo.update(items[2])
        fragment.refreshForId(null)
        // With all three items flagged, none is left to start, so the button turns off.
        assertFalse(activity.findViewById<View>(R.id.start).isEnabled)
    }

    @Test
    fun theWordGradeCountsOnlySolvedItems() {
        (1..20).forEach { TrainAiRepository().insert(Attachment(null, "<svg/>", null, null, 32, null, 200 + it, 0, null, 0L)) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, TrainingFragment()).commitNow()
        assertEquals("Lv 1", activity.findViewById<TextView>(R.id.grade).text.toString())
        // No points gives level 1, whose range is 0 to 10·1·2 = 20.
        assertEquals("0/20", activity.findViewById<TextView>(R.id.progress_text).text.toString())
    }
}
