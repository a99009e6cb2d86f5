/*
 * Shows a full-screen subscription offer with weekly, monthly and yearly plans, plus links to the
 * policy and terms pages. The constructor inflates the layout and makes this dialog the click
 * listener for every button. It then asks BillingManager to query subscription purchases,
 * stretches the window to the screen and fills in prices from SkuIds, using fixed fallback text
 * when a SKU or its price is null. A click on one of the three plans sends a numeric action code
 * to the inherited clickListener, and the links open the policy or terms page; after the click is
 * handled the dialog is dismissed.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.export.SkuIds
import app.helper.MenuHelper
import com.ixtafen.billing.BillingManager
import com.learn.draw.sub.R

class SubscribeDialog(private val mContext: Context) : ListenerDialog(mContext), View.OnClickListener {
    init {
        @SuppressLint("ServiceCast") val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sub, null, false)
        val cancel = view.findViewById<View>(R.id.cancel)
        cancel.setOnClickListener(this)
        val week = view.findViewById<View>(R.id.sub_week)
        week.setOnClickListener(this)
        val month = view.findViewById<View>(R.id.sub_month)
        month.setOnClickListener(this)
        val year = view.findViewById<View>(R.id.sub_year)
        year.setOnClickListener(this)
        val policy = view.findViewById<View>(R.id.policy)
        policy.setOnClickListener(this)
        val terms = view.findViewById<View>(R.id.terms)
        terms.setOnClickListener(this)
        // The content view is sized to the display's width and height in pixels, and the window is
        // set to MATCH_PARENT further down.
        addContentView(view, ViewGroup.LayoutParams(
                context.resources.displayMetrics.widthPixels,
                context.resources.displayMetrics.heightPixels))
        // This does nothing when BillingManager.instance() returns null.
        BillingManager.instance()?.queryPurchases("subs")

        if (window != null) {
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // FLAG_TRANSLUCENT_STATUS lets the dialog's white background draw behind the status
            // bar.
            window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
            window!!.setBackgroundDrawableResource(R.color.white)
        }
        val weeklySku = SkuIds.weekly()
        // If the weekly SKU or its price is null, the literal fallback string is shown instead;
        // the monthly and yearly prices below follow the same rule.
        val weeklyPrice = weeklySku?.price()?.toString() ?: "US$5.99"
        val monthlySku = SkuIds.monthly()
        val monthlyPrice = monthlySku?.price()?.toString() ?: "US$8.99"
        val yearlySku = SkuIds.yearly()
        val yearlyPrice = yearlySku?.price()?.toString() ?: "US$59.99"
        // Subscribed users see the weekly price in the title, and the sub-title is hidden.
        // Everyone else keeps the layout's title and sees the price in the sub-title through
        // sub_trial_over_price.
        if (BillingManager.isSubscribed()) {
            view.findViewById<TextView>(R.id.weekly_title).text = context.getString(R.string.sub_week_price, weeklyPrice)
            view.findViewById<TextView>(R.id.weekly_sub_title).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.weekly_sub_title).text = context.getString(R.string.sub_trial_over_price, weeklyPrice)
        }
        view.findViewById<TextView>(R.id.monthly_title).text = monthlyPrice
        view.findViewById<TextView>(R.id.yearly_title).text = yearlyPrice
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The cancel branch is empty, so a cancel click only reaches the dismiss below. An id that
        // matches no branch is handled the same way.
        when (id) {
            R.id.cancel -> {}
            R.id.policy -> {
                // The cast throws ClassCastException if the dialog was built with a context that
                // is not an Activity; the terms branch has the same cast.
                MenuHelper.openPolicy(mContext as Activity)
            }
            R.id.terms -> {
                MenuHelper.openTerms(mContext as Activity)
            }
            R.id.sub_week -> {
                // The listener receives 14, 15 or 16 for the week, month or year plan. Nothing is
                // sent when clickListener is null.
                clickListener?.onDialogAction(14)
            }
            R.id.sub_month -> {
                clickListener?.onDialogAction(15)
            }
            R.id.sub_year -> {
                clickListener?.onDialogAction(16)
            }
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window animations are set before the superclass onCreate runs.
        window?.setWindowAnimations(R.style.dialogWindowAnim)
        super.onCreate(savedInstanceState)
    }
}
