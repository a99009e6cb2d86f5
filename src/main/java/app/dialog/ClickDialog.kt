/*
 * Base class for clickable popups: subclasses read clickListener and report user choices through
 * numeric onDialogAction codes. Both setters return the dialog, so calls can be chained before
 * show(). Fullscreen is set before super.onCreate builds the window, and show() adds dim-behind at
 * 0.7 while keeping the existing window flags.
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
abstract class ClickDialog(context: Context) : Dialog(context, R.style.Dialog) {

    /**
     * Subclasses can read it, but only setClickListener can write it; null means clicks are not
     * reported.
     */
    protected var clickListener: DialogListener? = null
        private set

    fun setDismissListener(listener: DialogInterface.OnDismissListener?): ClickDialog {
        super.setOnDismissListener(listener)
        return this
    }

    fun setClickListener(clickListener: DialogListener): ClickDialog {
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
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.7f
        window!!.attributes = lp
        super.show()
    }

    private fun enableFullscreen() {//全屏
        window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
