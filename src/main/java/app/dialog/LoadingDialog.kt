/*
 * Shows a small square loading indicator, with both sides sized from one dimension, that ignores
 * taps outside it but still lets keys through to normal handling.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.learn.draw.sub.R

class LoadingDialog(context: Context) : ClickDialog(context) {

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_loading, null)
        val size = context.resources.getDimensionPixelSize(R.dimen.dimen_100dp)
        // Outside touches can't dismiss it, so it stays up until code closes it or a key such as
        // back cancels it.
        setCanceledOnTouchOutside(false)
        // 返回 false, 按键照常处理
        setOnKeyListener({ dialog, keyCode, event -> ignoreKey(dialog, keyCode, event) })
        addContentView(view, ViewGroup.LayoutParams(size, size))
    }

    companion object {
        private fun ignoreKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            return false
        }
    }
}
