/*
 * Shows a non-interactive popup from a layout at a fixed width and closes it two seconds after it
 * is constructed. The timer starts in init, not in show(), so the two seconds count from creation.
 * onCreate turns on fullscreen before the superclass builds the window, and show() zeroes decor
 * padding and sets dim-behind with no dimming.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.learn.draw.sub.R

class ClearStickerDialog(context: Context) : Dialog(context, R.style.Dialog) {

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_clear_sticker, null)
        addContentView(view, ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dimen_316dp)
                , ViewGroup.LayoutParams.WRAP_CONTENT))
        // Handler() binds to the constructing thread's Looper, so the dialog must be created on a
        // thread that has one.
        Handler().postDelayed({ dismissIfAttached(context, this) }, 2000)
    }

    private fun enableFullscreen() {
        //全屏
        window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableFullscreen()
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        // Plain assignment, not or, so every other flag already on the attributes is replaced.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.0f
        window!!.attributes = lp
        super.show()
    }

    companion object {

        private fun dismissIfAttached(context: Context, dialog: ClearStickerDialog) {
            // An Activity that is finishing or destroyed is left alone; for any other context
            // dismiss is tried and any exception is swallowed.
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    dialog.dismiss()
                }
            } else {
                try {
                    dialog.dismiss()
                } catch (ignored: Exception) {
                }

            }
        }
    }
}
