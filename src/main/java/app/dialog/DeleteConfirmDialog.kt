/*
 * Shows a two-button confirmation: delete reports action 13 to the click listener, while keep, or
 * any other click, only closes the dialog.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.learn.draw.sub.R

class DeleteConfirmDialog(context: Context) : ClickDialog(context), View.OnClickListener {

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_delete_confirm, null)
        view.findViewById<View>(R.id.delete).setOnClickListener(this)
        view.findViewById<View>(R.id.keep).setOnClickListener(this)
        val resources = context.resources
        val width = resources.getDimensionPixelSize(R.dimen.dimen_316dp)
        addContentView(view, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // The listener is called before dismiss, so it runs while the dialog is still showing; a
        // null view gives a null id and only dismisses.
        if (id != null && id == R.id.delete) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(13)
            }
        }
        this.dismiss()
    }
}
