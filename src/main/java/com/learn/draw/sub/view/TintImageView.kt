/*
 * Image view that tints its drawable with a color filter taken from a ColorStateList. The list
 * comes from the tint_color attribute or from setColorFilter, and its color is reapplied for the
 * current drawable state whenever that state changes. When the resize attribute is set and
 * TabletChecker.isTablet returns false, onMeasure replaces the measured size with a square scaled
 * to the screen width, on screens wider than 380dp.
 */
package com.learn.draw.sub.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.learn.draw.sub.R

import app.TabletChecker

open class TintImageView : AppCompatImageView {
    private var tintList: ColorStateList? = null
    private var resize = false

    constructor(context: Context) : super(context)

    /**
     * Called only from the constructors that take an AttributeSet; the one-argument constructor
     * leaves tintList null and resize false.
     */
    private fun loadAttributes(context: Context, attrs: AttributeSet, defStyleAttr: Int) {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.TintImageView, defStyleAttr, 0
        )
        tintList = array.getColorStateList(R.styleable.TintImageView_tint_color)
        resize = array.getBoolean(R.styleable.TintImageView_resize, false)
        array.recycle()
        if (tintList != null) applyTint()
    }

    private fun applyTint() {
        // Color 0 is used when the list has no entry for the current state.
        setColorFilter(tintList!!.getColorForState(drawableState, 0))
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // A list that is not stateful yields one color, so the filter applied earlier stays
        // correct.
        if (tintList != null && tintList!!.isStateful) {
            applyTint()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!TabletChecker.isTablet(context) && resize) {
            val metrics = resources.displayMetrics
            // Example: 1080 px at density 2.625 is about 411dp, so the size becomes 1080 * 38 /
            // 360 = 114 pixels square.
            if (metrics.widthPixels / metrics.density > 380f) {
                val size = metrics.widthPixels * 38 / 360
                setMeasuredDimension(size, size)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        loadAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Stores the list so later drawable state changes reapply it, which calling the Int overload
     * alone would not do.
     */
    fun setColorFilter(tint: ColorStateList) {
        tintList = tint
        super.setColorFilter(tint.getColorForState(drawableState, 0))
    }
}
