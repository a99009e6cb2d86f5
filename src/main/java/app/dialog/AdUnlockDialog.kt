/*
 * Shows a dialog that offers to unlock a picture either through a reward video or through the
 * sub_unlock button, with a preview image and a collect toggle. Callers build it by chaining:
 * setCollected, showLocalImage and showPicImage each return the dialog. Button taps reach
 * clickListener as numeric actions: 5 for the ad button, 6 for sub_unlock and 7 for collect. Every
 * tap except collect then closes the dialog.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.image.LocalImageTask
import app.thumbnail.PictureImageTask
import com.learn.draw.sub.R
import com.learn.draw.sub.ad.RewardVideo
import files.ImageCache
import model.Picture

class AdUnlockDialog(context: Context) : ClickDialog(context), View.OnClickListener {

    private val imageView: ImageView
    private val collectView: View

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_ad_unlock, null)
        view.findViewById<View>(R.id.ad_unlock_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.sub_unlock_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.collect).setOnClickListener(this)
        view.findViewById<View>(R.id.cancel).setOnClickListener(this)
        // When UNLOCK_PIC.hasAd() is false, the ad button and its first two children are disabled
        // so that all of them show the disabled state.
        if (!RewardVideo.UNLOCK_PIC.hasAd()) {
            view.findViewById<LinearLayout>(R.id.ad_unlock_btn).isEnabled = false
            view.findViewById<LinearLayout>(R.id.ad_unlock_btn).getChildAt(0).isEnabled = false
            view.findViewById<LinearLayout>(R.id.ad_unlock_btn).getChildAt(1).isEnabled = false
        }

        imageView = view.findViewById(R.id.img)
        collectView = view.findViewById(R.id.collect)

        // The width comes from dimen_316dp and the height wraps the content.
        addContentView(view, ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dimen_316dp), ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Null hides the collect toggle entirely; true or false sets its selected state.
     */
    fun setCollected(b: Boolean?): AdUnlockDialog {
        if (b == null) {
            collectView.visibility = View.GONE
        } else {
            collectView.isSelected = b
        }

        return this;
    }

    /**
     * LocalImageTask tags imageView with the path at once, so if a later call rebinds the view,
     * the earlier load is discarded when it finishes.
     */
    fun showLocalImage(path: String): AdUnlockDialog {
        ImageCache.load(LocalImageTask(path, imageView))
        return this
    }

    fun showPicImage(pic: Picture): AdUnlockDialog {
        ImageCache.load(PictureImageTask(pic, imageView))
        return this
    }

    /**
     * Cancel and any other id fall into the empty branch: no action is reported and only dismiss
     * runs.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.collect -> {
                // Toggling the collect state keeps the dialog open
                collectView.isSelected = !collectView.isSelected
                clickListener?.onDialogAction(7)
                return
            }
            R.id.ad_unlock_btn -> clickListener?.onDialogAction(5)
            R.id.sub_unlock_btn -> clickListener?.onDialogAction(6)
            else -> {
            }
        }
        dismiss()
    }
}
