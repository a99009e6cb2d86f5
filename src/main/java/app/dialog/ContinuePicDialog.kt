/*
 * Shows an action popup for an existing picture: a preview image plus buttons that each report a
 * numeric action to the click listener and then close the dialog. Delete sends 8, share 9 and
 * new_add 10; continue, or a tap on the image, sends 12 and records that continue was used. Cancel
 * only closes. Collect is the exception: it toggles its selected state, sends 11 and keeps the
 * dialog open. The setters adjust button visibility and the preview before show().
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ixtafen.shared_preferences.Prefs
import com.learn.draw.sub.R

class ContinuePicDialog(context: Context) : ClickDialog(context), View.OnClickListener {

    private val deleteButton: View
    private val collectButton: View
    private val shareButton: View
    private val newAddButton: View
    private val imageView: ImageView

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_continue_pic, null)
        view.findViewById<View>(R.id.delete).setOnClickListener(this)
        view.findViewById<View>(R.id.collect).setOnClickListener(this)
        view.findViewById<View>(R.id.new_add).setOnClickListener(this)
        view.findViewById<View>(R.id.share).setOnClickListener(this)
        view.findViewById<View>(R.id.cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.continue_1).setOnClickListener(this)
        deleteButton = view.findViewById(R.id.delete)
        collectButton = view.findViewById(R.id.collect)
        shareButton = view.findViewById(R.id.share)
        newAddButton = view.findViewById(R.id.new_add)
        imageView = view.findViewById(R.id.img)
        imageView.setOnClickListener(this)
        val width = context.resources.getDimensionPixelSize(R.dimen.dimen_316dp)
        addContentView(view, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
     */
    fun hideDeleteButton(): ContinuePicDialog {
        deleteButton.visibility = View.INVISIBLE
        return this
    }

    /**
     * Null hides the collect button entirely; true or false sets its selected look.
     */
    fun setCollectSelected(b: Boolean?): ContinuePicDialog {
        if (b == null)
            collectButton.visibility = View.GONE
        else
            collectButton.isSelected = b
        return this
    }

    fun setImagePath(path: String): ContinuePicDialog {
        // Decodes on the calling thread; if the file can't be decoded, decodeFile returns null and
        // the image is cleared.
        val bitmap = BitmapFactory.decodeFile(path)
        imageView.setImageBitmap(bitmap)
        return this
    }

    /**
     * Only hides; passing true leaves the current visibility unchanged.
     */
    fun setShareVisible(visible: Boolean): ContinuePicDialog {
        if (!visible)
            shareButton.visibility = View.GONE
        return this
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id != null && id == R.id.delete) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(8)
            }
        } else if (id != null && id == R.id.collect) {
            collectButton.isSelected = !collectButton.isSelected
            if (clickListener != null) {
                clickListener!!.onDialogAction(11)
            }
            // Returns early so the dialog stays open for repeated toggles.
            return
        } else if (id != null && id == R.id.new_add) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(10)
            }
        } else if (id != null && id == R.id.share) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(9)
            }
        } else if (id != null && id == R.id.continue_1 || id != null && id == R.id.img) {
            if (clickListener != null) {
                clickListener!!.onDialogAction(12)
            }
            //标记点击过 绘画
            Prefs.put(context, "isShowedContinueTip", true)
        }
        this.dismiss()
    }

}
