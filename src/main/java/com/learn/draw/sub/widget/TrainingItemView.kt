/*
 * Shows a training tile: either a rounded bitmap or, when there is none, a teal rounded rectangle
 * with centred white text. setImageBitmap wraps a non-null bitmap in a RoundedBitmapDrawable with
 * the 8dp radius and switches to image mode. setText switches back to the text card.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.learn.draw.sub.R

class TrainingItemView(context: Context) : ImageView(context) {
    private val textPaint = Paint()
    private var text = ""
    private var baseline: Float
    private var hasBitmap = false
    private var cornerRadius = resources.getDimensionPixelSize(R.dimen.dimen_8dp).toFloat()
    private val backgroundPaint = Paint()
    private val bounds = RectF()

    init {
        textPaint.isAntiAlias = true
        textPaint.textSize = resources.getDimensionPixelOffset(R.dimen.dimen_18sp).toFloat()
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER

        scaleType = ScaleType.FIT_XY
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = Color.argb(255, 66, 187, 198)

        val fontMetrics = textPaint.fontMetrics
        // This is half of (ascent + leading). Ascent is negative, so subtracting the value from
        // the centre y moves the text down to sit visually centred.
        baseline = (fontMetrics.ascent + fontMetrics.leading) / 2
    }

    override fun onDraw(canvas: Canvas) {
        if (hasBitmap) {
            super.onDraw(canvas)
        } else {
            bounds.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint)
            canvas.drawText(text, canvas.width / 2f, canvas.height / 2 - baseline, textPaint)
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        // A null bitmap is ignored and the current mode stays as it was.
        bm ?: return
        hasBitmap = true
        val drawable = RoundedBitmapDrawableFactory.create(resources, bm)
        drawable.cornerRadius = cornerRadius
        drawable.setAntiAlias(true)
        super.setImageDrawable(drawable)
    }

    fun setText(text: String) {
        this.text = text
        // Goes back to the text card even if a bitmap was set; the drawable stays assigned, but
        // onDraw skips it.
        hasBitmap = false
    }
}
