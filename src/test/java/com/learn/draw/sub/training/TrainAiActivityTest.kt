/*
 * Robolectric tests of the screen where a stored SVG picture is copied by hand. copy() inserts an
 * Attachment holding the SVG, opens TrainAiActivity on it and clicks line_3. It then runs the
 * given drawing on the canvas, presses Done and waits until the finish counter shows one more. The
 * tests compare the code field of a careful copy, a scribble and an empty drawing, then check the
 * saved files and the encoded data.
 */
package com.learn.draw.sub.training

import android.view.View
import android.widget.TextView
import app.PayloadEncoder
import com.learn.draw.sub.R
import com.learn.draw.sub.activity.TrainAiActivity
import com.learn.draw.sub.painting.TrainAiCanvas
import data.repository.TrainAiRepository
import model.Attachment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrainAiActivityTest {
    /**
     * A red-filled circle of radius 45 with a black outline. It starts at (90,20), so its centre
     * is (90,65) in a 180×130 viewBox.
     */
    private val circle = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"180\" height=\"130\" viewBox=\"0 0 180 130\">" +
            "<path d=\"M90,20 A45,45 0 1,1 89.9,20 Z\" fill=\"#F44336\" stroke=\"#000000\" stroke-width=\"2\"/></svg>"

    /** Copies the [svg] item (the red circle) on TrainAiActivity with [draw], presses Done, returns the saved item. */
    private fun copy(svg: String = circle, draw: (TrainAiCanvas) -> Unit): Attachment {
        val repo = TrainAiRepository()
        val id = repo.insert(Attachment(null, svg, null, null, 32, null, 201, 0, null, 0L))
        val activity = start(TrainAiActivity::class.java, id)
        // The expected counter text is taken before drawing, so the wait knows when this save has
        // landed.
        val done = repo.finishCount() + 1
        activity.findViewById<View>(R.id.line_3).performClick()
        draw(activity.findViewById(R.id.canvas))
        activity.findViewById<View>(R.id.done).performClick()
        // The wait polls the shown text rather than the repository, running the main looper
        // between polls.
        waitFor { activity.findViewById<TextView>(R.id.finish_times).text == done.toString() }
        return repo.findById(id)!!
    }

    @Test
    fun aFaithfulCopyIsScoredAboveAScribbleAndSaved() {
        val copy = copy { c ->
            // Rings filling the circle as ScoreCanvas fits it: viewBox + 5 units, centred.
            val r = 45 * min(c.width / 185f, c.height / 135f)
            for (k in listOf(0.85f, 0.55f, 0.25f)) {
                // The angle steps by 1/6 rad across 37 points, reaching 6 rad, just short of a
                // full turn (about 6.28).
                stroke(c, (0..36).map { c.width / 2 + k * r * cos(it / 6f) to c.height / 2 + k * r * sin(it / 6f) })
            }
        }
        // An 11-point zigzag from x 0 to 80 px between y 0 and 60, in the top-left corner.
        val scribble = copy { c -> stroke(c, (0..10).map { it * 8f to (it % 2) * 60f }) }
        // No strokes at all; its score is expected to be exactly 0.
        val nothing = copy { }

        // The message prints both scores if the check fails.
        assertTrue("copy ${copy.code} scribble ${scribble.code}", copy.code > 60000 && copy.code > scribble.code)
        assertEquals(0, nothing.code)
        // The item is flagged after Done whatever its score; the outline test shows this with a
        // score of 0.
        assertTrue(copy.isFlagged)
        // Each of the three fields must name a file written by the save.
        for (path in listOf(copy.mimeType, copy.url, copy.owner)) assertTrue(path, File(path).exists())
        val data = PayloadEncoder.decodeInts(copy.data)
        assertEquals(0, data[0])
        // Worked value: (3 shl 24) or 0xF44336 = 0x03F44336, which is 3 in the top byte and the
        // circle's fill RGB below it.
        assertEquals(3 shl 24 or 0xF44336, data[1])
    }

    @Test
    fun anOutlineWithNoFillLoadsWithAnEmptyPaletteAndScoresZero() {
        // With fill "none", the SVG has no colour to copy, so even a drawn stroke scores 0.
        val outline = copy(circle.replace("#F44336", "none")) { c -> stroke(c, listOf(10f to 10f, 90f to 60f)) }
        assertEquals(0, outline.code)
        assertTrue(outline.isFlagged)
    }
}
