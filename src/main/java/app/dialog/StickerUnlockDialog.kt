/*
 * Shows a dialog for unlocking a sticker and reports actions to clickListener: 24 for the
 * reward-video button and 25 for the sub_unlock button. Any tap closes the dialog, cancel
 * included. It follows the picture unlock dialog but has no preview image and no collect toggle.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.learn.draw.sub.R
import com.learn.draw.sub.ad.RewardVideo

class StickerUnlockDialog(context: Context) : ClickDialog(context), View.OnClickListener {

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_ad_unlock_sticker, null)
        view.findViewById<View>(R.id.ad_unlock_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.sub_unlock_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.cancel).setOnClickListener(this)
        // The ad button and its first two children are disabled when UNLOCK_STICKER.hasAd()
        // returns false.
        if (!RewardVideo.UNLOCK_STICKER.hasAd()) {
            view.findViewById<LinearLayout>(R.id.ad_unlock_btn).isEnabled = false
            view.findViewById<LinearLayout>(R.id.ad_unlock_btn).getChildAt(0).isEnabled = false
            view.findViewById<LinearLayout>(R.id.ad_unlock_btn).getChildAt(1).isEnabled = false
        }

        addContentView(view, ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dimen_316dp), ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ad_unlock_btn -> clickListener?.onDialogAction(24)
            R.id.sub_unlock_btn -> clickListener?.onDialogAction(25)
            else -> {
            }
        }
        dismiss()
    }
}
