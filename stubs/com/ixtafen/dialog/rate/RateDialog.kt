package com.ixtafen.dialog.rate

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.ixtafen.util.RateHelper
import com.learn.draw.sub.R

/**
 * Stand-in for the maker SDK's com.ixtafen.dialog.rate.RateDialog: asks for a star rating. The
 * chosen stars go to the listener; a rating of at least the builder's stars also opens the app's
 * store page.
 */
class RateDialog private constructor(context: Context, private val stars: Int, private val listener: OnRateListener) : Dialog(context) {

    fun interface OnRateListener {
        fun onRated(stars: Int)
    }

    init {
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.setBackgroundColor(Color.WHITE)
        layout.addView(TextView(context).apply { setText(R.string.rate_msg); setTextColor(Color.DKGRAY) })
        val bar = RatingBar(context)
        bar.numStars = 5
        bar.stepSize = 1f
        bar.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) rated(rating.toInt())
        }
        layout.addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(TextView(context).apply {
            setText(R.string.rate_next_time)
            setTextColor(Color.GRAY)
            setPadding(0, padding / 2, 0, 0)
            setOnClickListener { dismiss() }
        })
        setContentView(layout)
    }

    private fun rated(rating: Int) {
        listener.onRated(rating)
        dismiss()
        if (rating >= stars) RateHelper.rate(context, context.packageName)
    }

    class Builder {
        private var stars = 5
        private var cancelable = true
        private var context: Context? = null

        /** Ratings of at least [stars] open the store page. */
        fun setStars(stars: Int) = apply { this.stars = stars }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        /** The rating is for the app of [context]; the key names it to the SDK's rating service. */
        fun setAppKey(context: Context, appKey: String, enabled: Boolean) = apply { this.context = context }

        fun create(listener: OnRateListener): RateDialog =
            RateDialog(context!!, stars, listener).also { it.setCancelable(cancelable) }
    }
}
