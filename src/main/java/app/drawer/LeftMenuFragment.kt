/*
 * Builds the drawer menu, sends every row's click to one handler and keeps a checkbox in step with
 * the "tip_line" preference. A click on the tip row toggles the checkbox, and the checkbox's
 * change listener writes the preference, so the row and the box share one save path. The other
 * rows open activities, dialogs or pages through MenuHelper and RateHelper. The rate and reset
 * rows then close the drawer on MainActivity.
 */
package app.drawer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.ixtafen.shared_preferences.Prefs
import com.ixtafen.util.DebugUtil
import com.ixtafen.util.RateHelper
import com.learn.draw.sub.R
import com.learn.draw.sub.activity.MainActivity
import com.learn.draw.sub.activity.SubscribeInfoActivity
import com.learn.draw.sub.activity.TutorialActivity
import com.safedk.android.utils.Logger
import app.dialog.ResetColorDialog
import app.helper.MenuHelper
import settings.AppSettings
import java.util.HashMap

class LeftMenuFragment : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var tipCheckBox: CheckBox? = null
    fun setTipEnabled(enabled: Boolean) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mainView = inflater.inflate(R.layout.fragment_left_menu, null)
        mainView.findViewById<View>(R.id.menu_line_tip).setOnClickListener(this)
        mainView.findViewById<View>(R.id.menu_rate).setOnClickListener(this)
        mainView.findViewById<View>(R.id.menu_reset).setOnClickListener(this)
        mainView.findViewById<View>(R.id.menu_sub).setOnClickListener(this)
        mainView.findViewById<View>(R.id.menu_feedback).setOnClickListener(this)
        mainView.findViewById<View>(R.id.menu_term).setOnClickListener(this)
        mainView.findViewById<View>(R.id.menu_policy).setOnClickListener(this)
        mainView.findViewById<View>(R.id.menu_tutorial).setOnClickListener(this)

        // The ad card row always gets the click listener but is shown only when MenuHelper enables
        // it.
        mainView.findViewById<View>(R.id.menu_adcard).setOnClickListener(this)
        if(MenuHelper.isAdCardEnabled()){
            mainView.findViewById<View>(R.id.menu_adcard).visibility = View.VISIBLE
        } else{
            mainView.findViewById<View>(R.id.menu_adcard).visibility = View.GONE
        }

        tipCheckBox = mainView.findViewById<View>(R.id.menu_switch) as CheckBox
        if (tipCheckBox != null) {
            // Shows the saved state first (tips are on until turned off, as SvgView reads them).
            tipCheckBox!!.isChecked = Prefs.getBoolean(requireContext(), "tip_line", true)
            // The listener is attached after the saved value is applied, so restoring the state
            // does not write the preference back.
            tipCheckBox!!.setOnCheckedChangeListener(this)
        }

        // The subscribe row stays only when the language setting is English or Chinese, compared
        // without case.
        if (!AppSettings.getLanguage().equals("en", ignoreCase = true) && !AppSettings.getLanguage().equals("zh", ignoreCase = true)) {
            mainView.findViewById<View>(R.id.menu_sub).visibility = View.GONE
        }

        return mainView
    }

    override fun onClick(v: View?) {
        // Ids are checked from the outer if inward. Each branch runs only when every earlier id
        // failed to match, and a null view id reaches none of the actions.
        val id = v?.id
        if (id == null || id != R.id.menu_line_tip) {
            if (id == null || id != R.id.menu_reset) {
                if (id == null || id != R.id.menu_rate) {
                    if (id == null || id != R.id.menu_sub) {
                        if (id == null || id != R.id.menu_feedback) {
                            if (id == null || id != R.id.menu_term) {
                                if (id == null || id != R.id.menu_policy) {
                                    if (id == null || id != R.id.menu_tutorial) {
                                        if (id != null && id == R.id.menu_adcard) {
                                            MenuHelper.showAdCard(HashMap())
                                        }
                                    } else {
                                        val activity = activity
                                        if (activity != null) {
                                            // The slide-in transition is requested right after the
                                            // start call so that it applies to this launch.
                                            safedkStartActivity(activity, Intent(context, TutorialActivity::class.java))
                                        }
                                        val mainActivity = activity
                                        if (mainActivity != null) {
                                            mainActivity.overridePendingTransition(
                                                R.anim.activity_bottom_in,
                                                R.anim.activity_bottom_in_bg
                                            )
                                        }
                                    }
                                } else {
                                    // Casts requireContext to Activity, so this needs the fragment
                                    // attached to an activity.
                                    MenuHelper.openPolicy(requireContext() as Activity)
                                }
                            } else {
                                MenuHelper.openTerms(requireContext() as Activity)
                            }
                        } else {
                            MenuHelper.openFeedback()
                        }
                    } else {
                        val activity = activity
                        if (activity != null) {
                            safedkStartActivity(activity, Intent(context, SubscribeInfoActivity::class.java))
                        }
                        val mainActivity = activity
                        if (mainActivity != null) {
                            mainActivity.overridePendingTransition(
                                R.anim.activity_bottom_in,
                                R.anim.activity_bottom_in_bg
                            )
                        }
                    }
                } else {
                    // The rate flow starts first, and then the drawer is closed on MainActivity.
                    RateHelper.rate(requireContext(), DebugUtil.rateTarget())
                    (requireActivity() as MainActivity).closeDrawer()
                }
            } else {
                // The reset dialog reports its buttons to MainActivity, and the drawer closes
                // right after the dialog is shown.
                ResetColorDialog(requireContext())
                    .setClickListener(requireActivity() as MainActivity)
                    .show()
                (requireActivity() as MainActivity).closeDrawer()
            }
        } else {
            if (tipCheckBox != null) {
                // Setting isChecked to the opposite value fires onCheckedChanged, which saves the
                // new value.
                tipCheckBox!!.isChecked = tipCheckBox != null && !tipCheckBox!!.isChecked
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Saves on every change, whether it comes from a tap on the box or on the tip row.
        Prefs.putBoolean(requireContext(), "tip_line", isChecked)
    }

    companion object {
        @JvmStatic
        fun safedkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            context.startActivity(intent)
        }
    }
}
