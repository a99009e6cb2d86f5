/*
 * Shows a confirmation at its natural size that dismisses itself two seconds after construction;
 * it has no buttons and reports no actions.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import com.learn.draw.sub.R

class ShareCompleteDialog(context: Context) : ListenerDialog(context) {

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_share_complete, null)
        addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        // The Handler uses the constructing thread's Looper; the isShowing check skips a dialog
        // that was never shown or is already closed.
        Handler().postDelayed({ dismissIfShowing(this) }, 2000)
    }

    companion object {

        private fun dismissIfShowing(dialog: ShareCompleteDialog) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
