/*
 * Walks the user through tutorial steps, each showing a title, a description, a still image and a
 * Lottie animation loaded from assets. showStep fills the views and keeps the action button
 * disabled for a step-specific time. A tap on the button either moves from the adjust step to the
 * area-control step or closes the dialog. hasNextStep is the only state carried between the two
 * methods: showStep sets it for STEP_ADJUST and onClick clears it. Touches outside the dialog are
 * ignored.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.learn.draw.sub.R

class TutorialDialog(context: Context) : ClickDialog(context), View.OnClickListener {

    private val contentLayout: LinearLayout
    private val actionButton: TextView
    /**
     * Set by showStep(STEP_ADJUST) and consumed by the next button tap, which then shows
     * STEP_AREA_CTRL instead of closing.
     */
    private var hasNextStep = false

    companion object {
        const val STEP_ADJUST = 1
        const val STEP_AREA_CTRL = 2
        const val STEP_RULER = 3
    }

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_tutorial, null)

        contentLayout = view.findViewById(R.id.content)

        actionButton = view.findViewById(R.id.cancel)
        actionButton.setOnClickListener(this)

        setCanceledOnTouchOutside(false)

        addContentView(view, ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dimen_316dp), ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun showStep(step: Int): TutorialDialog {
        // The button stays disabled for a step-specific delay
        actionButton.isEnabled = false
        // Delays are in milliseconds: STEP_RULER waits 7100 ms and step 4 waits 3100 ms. Any
        // unlisted value waits 1 ms, so the button comes back almost at once.
        val time = when (step) {
            STEP_AREA_CTRL -> 3000L
            STEP_RULER -> 7100L
            STEP_ADJUST -> 4300L
            4 -> 3100L
            else -> 1L
        }

        actionButton.postDelayed({ actionButton.isEnabled = true }, time)

        val title: Int
        val desc: Int
        val img: Int
        val core: String

        // Any step other than ruler, area control or adjust, 4 included, shows the sticker
        // content. Only area control and adjust change item_desc2 and the button text; other steps
        // keep whatever the layout or an earlier step left.
        when (step) {
            STEP_RULER -> {
                title = R.string.tutorial_ruler
                desc = R.string.tutorial_ruler_desc
                img = R.drawable.tutorial_ruler
                core = "lottie/ruler.json"
            }
            STEP_AREA_CTRL -> {
                title = R.string.tutorial_area_ctrl
                desc = R.string.tutorial_area_ctrl_desc
                img = R.drawable.tutorial_area_ctrl
                core = "lottie/area_ctrl.json"

                // Area control follows adjust, so the second description is hidden and the button
                // switches to the close text.
                contentLayout.findViewById<View>(R.id.item_desc2).visibility = View.INVISIBLE
                actionButton.setText(R.string.tutorial_close)
            }
            STEP_ADJUST -> {
                title = R.string.tutorial_adjust_canvas
                desc = R.string.tutorial_adjust_canvas_desc1
                img = R.drawable.tutorial_adjust
                core = "lottie/adjust.json"

                contentLayout.findViewById<View>(R.id.item_desc2).visibility = View.VISIBLE
                actionButton.setText(R.string.tutorial_next)
                hasNextStep = true
            }
            else -> {
                title = R.string.tutorial_sticker
                desc = R.string.tutorial_sticker_desc
                img = R.drawable.tutorial_wand
                core = "lottie/wand.json"
            }
        }
        contentLayout.findViewById<TextView>(R.id.item_title).setText(title)
        contentLayout.findViewById<TextView>(R.id.item_desc).setText(desc)
        contentLayout.findViewById<ImageView>(R.id.item_img).setImageResource(img)
        val lottieAnimationView = contentLayout.findViewById<LottieAnimationView>(R.id.lottie_view)
        // setAnimation loads the JSON from the assets folder by this path.
        lottieAnimationView.setAnimation(core)
        lottieAnimationView.playAnimation()
        return this
    }

    override fun onClick(view: View?) {
        // Looked up by id rather than kept in a field, because the view with this id is replaced
        // when advancing.
        findViewById<LottieAnimationView>(R.id.lottie_view).cancelAnimation()
        if (hasNextStep) {
            hasNextStep = false
            // Replace the animation view with a fresh one before showing the next step
            val rulerLottie = LottieAnimationView(context)
            // A repeat count of -1 makes the new animation loop indefinitely.
            rulerLottie.repeatCount = -1
            rulerLottie.id = R.id.lottie_view
            rulerLottie.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.resources.getDimensionPixelSize(R.dimen.tutorial_lottie_height))
            // Expects the animation view to be the first child of contentLayout. The replacement
            // keeps the lottie_view id, so showStep and later taps find it.
            contentLayout.removeViewAt(0)
            contentLayout.addView(rulerLottie, 0)
            // showStep disables the button again and schedules the 3000 ms re-enable for area
            // control.
            actionButton.isEnabled = false
            showStep(STEP_AREA_CTRL)
        } else {
            dismiss()
        }
    }
}
