/*
 * Shows the result of a subscription attempt in a fixed-width popup. The constructor inflates the
 * layout and keeps references to both icons and the three text views. showStatus shows or hides
 * these views and sets their text for a trial, a failure or a success, then returns the dialog so
 * calls can be chained. showError reuses the failure layout with a description supplied by the
 * caller, and tapping the sure button dismisses the dialog.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.export.SkuIds
import com.ixtafen.billing.BillingManager
import com.learn.draw.sub.R

class SubscribeResultDialog(context: Context) : ClickDialog(context), View.OnClickListener {

    /**
     * These are the status codes showStatus accepts; any other value leaves every view as it is.
     */
    companion object {
        const val STATUS_SUCCESS = 3
        const val STATUS_TRIAL = 1
        const val STATUS_FAIL = 2
    }

    private var successIcon: ImageView
    private var tryIcon: ImageView
    private var titleView: TextView
    private var descriptionView: TextView
    private var subDescView: TextView

    init {
        @SuppressLint("ServiceCast") val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_sub_msg, null)
        val cancel = view.findViewById<View>(R.id.sure)
        cancel.setOnClickListener(this)
        successIcon = view.findViewById(R.id.img_success)
        tryIcon = view.findViewById(R.id.img_try)
        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        subDescView = view.findViewById(R.id.sub_desc)
        // The width comes from the dimen_316dp resource, and the height wraps the content.
        addContentView(view, ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dimen_316dp), ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onClick(v: View?) {
        dismiss()
    }

    /**
     * This method only ever makes views visible and never hides them, so each dialog instance
     * should receive a single status.
     */
    fun showStatus(status: Int): SubscribeResultDialog {
        when (status) {
            STATUS_TRIAL -> {
                // The trial sub-description is shown only when BillingManager has an instance and
                // returns details for the weekly SKU. Otherwise subDescView keeps the visibility
                // set in its layout.
                BillingManager.instance()?.getSkuDetails(SkuIds.weekly().skuId)?.let {
                    subDescView.visibility = View.VISIBLE
                    subDescView.text = context.getString(R.string.sub_msg_trial_sub_desc, it.price)
                }
                tryIcon.visibility = View.VISIBLE
                titleView.setText(R.string.sub_msg_trial_title)
                descriptionView.setText(R.string.sub_msg_trial_desc)
            }
            // A failure changes only the title, so the description keeps whatever the layout or an
            // earlier call put there.
            STATUS_FAIL -> {
                titleView.setText(R.string.sub_msg_error_title)
            }
            STATUS_SUCCESS -> {
                successIcon.visibility = View.VISIBLE
                titleView.setText(R.string.sub_msg_success_title)
                descriptionView.setText(R.string.sub_msg_success_desc)
            }
        }
        return this
    }

    /**
     * Calling showStatus first sets the error title. The description is then overwritten with the
     * string resource messageId.
     */
    fun showError(messageId: Int): SubscribeResultDialog {
        showStatus(STATUS_FAIL)
        descriptionView.setText(messageId)
        return this
    }
}
