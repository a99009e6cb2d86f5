/*
 * Stamps the R.drawable.maobi texture along the stroke, with spacing and step both proportional to
 * the size factor: a factor of 10 gives spacing 4 and step 1.
 */
package com.learn.draw.sub.brush

import android.content.Context
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import drawing.StampBrush

class MarkerBrush(context: Context) : StampBrush(context) {
    override fun createAction(): Action {
        return Action(MarkerBrush::class.java.name)
    }

    override fun getIconRes(): Int {
        return R.drawable.maobi
    }

    override fun getSpacing(): Float {
        return getSizeFactor() * 0.4f
    }

    override fun getStepSize(): Float {
        return getSizeFactor() * 0.1f
    }
}
