/*
 * Shows a popup for starting work on a picture: a preview, loaded from a file path or from a
 * Picture, plus buttons that report numeric actions to the click listener. Collect toggles its
 * selected state, reports 1 and stays open. Coloring reports 2, normal paint 3 and glow paint 4,
 * and each of these then closes the dialog; cancel closes it without reporting. The constructor
 * also gives the normal and glow labels the same width.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.learn.draw.sub.R
import model.Picture
import files.ImageCache
import app.image.LocalImageTask
import app.thumbnail.PictureImageTask

class NewPicDialog(context: Context) : ClickDialog(context), View.OnClickListener {

    private val collectButton: View
    private val imageView: ImageView

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_new_pic, null)
        view.findViewById<View>(R.id.collect).setOnClickListener(this)
        view.findViewById<View>(R.id.normal_paint_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.glow_paint_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.coloring).setOnClickListener(this)
        view.findViewById<View>(R.id.cancel).setOnClickListener(this)
        val normalText = view.findViewById<View>(R.id.normal_text)
        val glowText = view.findViewById<View>(R.id.glow_text)
        view.findViewById<View>(R.id.coloring_text)
        // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is each label's natural width;
        // both labels then take the larger value, e.g. widths of 80 and 120 px both become 120.
        normalText.measure(0, 0)
        glowText.measure(0, 0)
        val width = Math.max(normalText.measuredWidth, glowText.measuredWidth)
        normalText.layoutParams.width = width
        glowText.layoutParams.width = width
        collectButton = view.findViewById(R.id.collect)
        imageView = view.findViewById(R.id.img)
        val outWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_316dp)
        addContentView(view, ViewGroup.LayoutParams(outWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Null removes the collect button from the layout; otherwise it sets the button's selected
     * look.
     */
    fun setCollectSelected(b: Boolean?): NewPicDialog {
        if (b == null)
            collectButton.visibility = View.GONE
        else
            collectButton.isSelected = b
        return this
    }

    fun setImagePath(path: String): NewPicDialog {
        // Loading goes through ImageCache with a task bound to imageView; setPic is the
        // alternative for a Picture source.
        ImageCache.load(LocalImageTask(path, imageView))
        return this
    }

    fun setPic(pic: Picture): NewPicDialog {
        ImageCache.load(PictureImageTask(pic, imageView))
        return this
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id != null && id == R.id.collect) {
            collectButton.isSelected = !collectButton.isSelected
            if (clickListener != null) {
                clickListener!!.onDialogAction(1)
            }
            // Returns early so the dialog stays open for repeated toggles.
            return
        } else if (id != null && id == R.id.normal_paint_btn) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(3)
            }
        } else if (id != null && id == R.id.glow_paint_btn) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(4)
            }
        } else if (id != null && id == R.id.coloring) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(2)
            }
        }
        this.dismiss()
    }
}
