/*
 * Shows a two-choice share popup at its natural size: video reports action 19 and pic reports 20
 * to the click listener, and any click then closes it. It extends ListenerDialog, so the window is
 * fullscreen and has the dim-behind bit cleared when shown.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.learn.draw.sub.R

class ShareChooseDialog(context: Context) : ListenerDialog(context), View.OnClickListener {

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_share_choose, null)
        view.findViewById<View>(R.id.video).setOnClickListener(this)
        view.findViewById<View>(R.id.pic).setOnClickListener(this)
        addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, matches neither branch and only dismisses.
        val id = view?.id
        if (id != null && id == R.id.video) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(19)
            }
        } else if (id != null && id == R.id.pic) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(20)
            }
        }
        this.dismiss()
    }
}
