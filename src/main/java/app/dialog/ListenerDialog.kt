/*
 * Works like ClickDialog and also lets callers chain a show listener; subclasses read
 * clickListener to report numeric actions. Fullscreen is set before super.onCreate builds the
 * window. Unlike ClickDialog, show() removes the dim-behind bit from the window flags and keeps
 * every other bit.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import com.learn.draw.sub.R
import x3.DialogListener

@Suppress("MemberVisibilityCanBePrivate")
abstract class ListenerDialog(context: Context) : Dialog(context, R.style.Dialog) {

    protected var clickListener: DialogListener? = null
        private set

    fun setDismissListener(listener: DialogInterface.OnDismissListener?): ListenerDialog {
        super.setOnDismissListener(listener)
        return this
    }

    /**
     * Returns this so it can be chained with the other setters before show().
     */
    fun setShowListener(listener: DialogInterface.OnShowListener?): ListenerDialog {
        super.setOnShowListener(listener)
        return this
    }

    fun setClickListener(clickListener: DialogListener): ListenerDialog {
        this.clickListener = clickListener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableFullscreen()
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        // inv() gives a mask with every bit set except dim-behind, so the and clears only that
        // bit.
        lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        lp.dimAmount = 0.7f
        window!!.attributes = lp
        super.show()
    }

    private fun enableFullscreen() {//全屏
        window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
