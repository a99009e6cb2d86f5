package com.learn.draw.sub.brush

import android.content.Context
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import base.IconBrush

class MarkerBrush(context: Context) : IconBrush(context) {
    override fun createAction(): Action {
        return Action(MarkerBrush::class.java.name)
    }

    override fun iconRes(): Int {
        return R.drawable.maobi
    }

    override fun widthFactor(): Float {
        // Width and spacing both scale with size, with spacing a quarter of the width. Size 10
        // gives width 4 and spacing 1.
        return this.size() * 0.4f
    }

    override fun spacing(): Float {
        return this.size() * 0.1f
    }
}
