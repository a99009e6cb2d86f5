/*
 * Shows a dialog for a training item with a title and an image. It reports action 28 for replay
 * and 0 for back, then closes. bind must be called to fill the views, and it returns the dialog
 * for chaining.
 */
package app.dialog

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.learn.draw.sub.R
import settings.AppSettings
import model.Download

class TrainingDialog(context: Context) : ClickDialog(context), View.OnClickListener {

    private val titleView: TextView
    private val imageView: ImageView

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_training, null)

        titleView = view.findViewById(R.id.title)
        imageView = view.findViewById(R.id.img)

        view.findViewById<View>(R.id.back).setOnClickListener(this)
        view.findViewById<View>(R.id.replay).setOnClickListener(this)

        addContentView(view, ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dimen_316dp), ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun bind(train: Download): TrainingDialog {
        // getTitleMap must return non-null here, or !! throws. A title missing from the map sets
        // null text, which leaves the view empty.
        val map = AppSettings.getTitleMap()!!
        titleView.text = map[train.title]
        // The bitmap is decoded synchronously from the file path held in mimeType. If decoding
        // fails, decodeFile returns null and the image view is cleared.
        val bitmap = BitmapFactory.decodeFile(train.mimeType)
        imageView.setImageBitmap(bitmap)

        return this
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.replay -> clickListener?.onDialogAction(28)
            R.id.back -> clickListener?.onDialogAction(0)
            else -> {
            }
        }
        dismiss()
    }
}
