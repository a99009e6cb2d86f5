/*
 * Drives three screens through Robolectric. The tutorial pager is stepped with its next button and
 * checked for wrap-round and button text. The subscription-info page is read back from the
 * WebView's last loadDataWithBaseURL call. The tutorial dialog is shown at its first step and
 * moved on with its cancel button. Each test builds its own activity and drains the main looper
 * after clicks, so posted page changes and text updates land before the asserts.
 */
package com.learn.draw.sub.activity

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.dialog.TutorialDialog
import com.airbnb.lottie.LottieAnimationView
import com.learn.draw.sub.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The drawer's tutorial and subscription-info screens, and the drawing screen's tutorial dialog. */
@RunWith(RobolectricTestRunner::class)
class TutorialScreensTest {

    @Test
    fun nextTurnsTheFourPagesAndWrapsRound() {
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val next = activity.findViewById<TextView>(R.id.next)
        val titles = mutableListOf<Int>()
        // The page is recorded before each click, so four clicks record pages 0 to 3 and the last
        // click wraps the pager back to page 0.
        repeat(4) {
            titles.add(pager.currentItem)
            next.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(0, 1, 2, 3), titles)
        assertEquals(0, pager.currentItem)
        assertEquals(activity.getString(R.string.tutorial_next), next.text.toString())
        // Jumping straight to the last page must switch the button text, which is read after the
        // looper has idled.
        pager.currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.tutorial_review), next.text.toString())
    }

    @Test
    fun subscriptionInfoFillsThePlaceholders() {
        val activity = Robolectric.buildActivity(SubscribeInfoActivity::class.java).setup().get()
        // Only the data and encoding handed to the WebView are inspected; nothing is rendered.
        val page = shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL
        val html = page.data
        assertTrue(html.contains("\$5.99") && html.contains("\$8.99") && html.contains("\$59.99"))
        assertTrue(!html.contains("{week_price}") && html.contains(activity.getString(R.string.sub_info_tip_currency)))
        // The page goes in as UTF-8 text, not as a data: URL, so its "#333333" does not cut it short.
        assertTrue(html.contains("color: #333333") && page.encoding == "UTF-8")
    }

    @Test
    fun tutorialDialogStepOneChainsToStepTwo() {
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val dialog = TutorialDialog(activity).showStep(TutorialDialog.STEP_ADJUST)
        dialog.show()
        val title = dialog.findViewById<TextView>(R.id.item_title)
        assertEquals(activity.getString(R.string.tutorial_adjust_canvas), title.text.toString())
        // Five seconds of looper time let any timed work of the first step run out before cancel
        // is tapped; the title must then read the second step's text.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        dialog.findViewById<TextView>(R.id.cancel).performClick()
        assertEquals(activity.getString(R.string.tutorial_area_ctrl), dialog.findViewById<TextView>(R.id.item_title).text.toString())
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<LottieAnimationView>(R.id.lottie_view) != null)
        // After more looper time, a second cancel tap closes the dialog instead of chaining to
        // another step.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        dialog.findViewById<TextView>(R.id.cancel).performClick()
        assertTrue(!dialog.isShowing)
    }
}
