/*
 * Routes background colour changes to the parent CardView when the button sits directly inside
 * one, and otherwise sets the colour on the TextView as usual.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.cardview.widget.CardView

class ADPlayButton : TextView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setBackgroundColor(color: Int) {
        // The parent is read at call time, so before the view is attached the colour goes to the
        // TextView itself.
        val cardView = parent
        if (cardView is CardView) {
            cardView.setCardBackgroundColor(color)
        } else {
            super.setBackgroundColor(color)
        }
    }
}
