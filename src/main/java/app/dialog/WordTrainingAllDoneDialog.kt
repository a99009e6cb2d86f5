/*
 * Shows the same dialog_training_all_done layout as TrainingAllDoneDialog, with the width from
 * dimen_316dp and a wrap-content height. The dialog closes on a tap of cancel.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.learn.draw.sub.R

class WordTrainingAllDoneDialog(context: Context) : ClickDialog(context), View.OnClickListener {

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_training_all_done, null)
        view.findViewById<View>(R.id.cancel).setOnClickListener(this)
        addContentView(view, ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dimen_316dp), ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Only the cancel view registers this listener, so any click that arrives here dismisses the
     * dialog.
     */
    override fun onClick(v: View?) {
        dismiss()
    }
}
