/*
 * Robolectric tests of the drawer menu in a fully set-up MainActivity. They cover the line-tip
 * switch and its saved preference, the rows that start screens or view intents, the palette reset
 * ending in the completion dialog, and a month subscription ending in the error result. Row taps
 * go through click(), which returns the activity start the tap caused, or null.
 */
package app.drawer

import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import app.dialog.CompleteDialog
import app.dialog.SubscribeDialog
import app.dialog.SubscribeResultDialog
import com.ixtafen.shared_preferences.Prefs
import com.learn.draw.sub.R
import com.learn.draw.sub.activity.MainActivity
import com.learn.draw.sub.activity.SubscribeInfoActivity
import com.learn.draw.sub.activity.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The drawer menu's rows, and a subscription bought while unpaid. */
@RunWith(RobolectricTestRunner::class)
class DrawerMenuTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun menu(): LeftMenuFragment =
        main.supportFragmentManager.fragments.filterIsInstance<LeftMenuFragment>().first()

    /**
     * Clearing the recorded starts first means the returned intent can only come from this click.
     * Idling runs the work the click posted.
     */
    private fun click(id: Int): Intent? {
        shadowOf(main.application).clearNextStartedActivities()
        menu().requireView().findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(main.application).nextStartedActivity
    }

    @Test
    fun tipSwitchShowsAndKeepsTheSavedState() {
        // The switch starts checked. Tapping the tip row must uncheck it and store false under
        // tip_line. The read uses true as the default, so a key that was never written would fail
        // the check.
        val switch = menu().requireView().findViewById<CheckBox>(R.id.menu_switch)
        assertTrue(switch.isChecked)
        click(R.id.menu_line_tip)
        assertFalse(switch.isChecked)
        assertFalse(Prefs.getBoolean(main, "tip_line", true))
    }

    @Test
    fun rowsOpenTheirScreensAndLinks() {
        assertEquals(TutorialActivity::class.java.name, click(R.id.menu_tutorial)!!.component!!.className)
        assertEquals(SubscribeInfoActivity::class.java.name, click(R.id.menu_sub)!!.component!!.className)
        for (row in listOf(R.id.menu_feedback, R.id.menu_term, R.id.menu_policy)) {
            assertEquals(Intent.ACTION_VIEW, click(row)!!.action)
        }
    }

    @Test
    fun resettingThePaletteEndsInTheCompletionDialog() {
        click(R.id.menu_reset)
        val reset = ShadowDialog.getLatestDialog()
        // Confirming the reset posts work to the main looper, which is idled before the latest
        // dialog is checked.
        reset.findViewById<android.view.View>(R.id.reset_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is CompleteDialog)
    }

    @Test
    fun aSubscriptionBoughtWhileUnpaidEndsInTheErrorResult() {
        // MainActivity listens to the dialog. Tapping the month option while unpaid must show
        // SubscribeResultDialog with the error title.
        val offer = SubscribeDialog(main).setClickListener(main)
        offer.show()
        offer.findViewById<android.view.View>(R.id.sub_month).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = ShadowDialog.getLatestDialog()
        assertTrue(result is SubscribeResultDialog)
        assertEquals(main.getString(R.string.sub_msg_error_title),
            result.findViewById<TextView>(R.id.title).text.toString())
    }
}
