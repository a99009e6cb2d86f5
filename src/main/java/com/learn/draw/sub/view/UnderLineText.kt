/*
 * Text view that always draws its text underlined, by setting the underline flag on its text paint
 * just before each draw.
 */
package com.learn.draw.sub.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

class UnderLineText : TextView {

    /**
     * Each constructor passes straight through to TextView; the underline needs no attribute or
     * setup.
     */
    constructor(context: Context?) : super(context)

    override fun onDraw(canvas: Canvas) {
        // This adds underline to the text paint's flags, on every draw.
        paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
        super.onDraw(canvas)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
