/*
 * Shows an image whose two bottom corners are covered with white corner masks, so they look
 * rounded against a white background. init builds both mask bitmaps once at the 8dp size. Each
 * bitmap is filled white, then a CLEAR circle centred on one of its top corners erases a quarter
 * disc. onDraw paints both masks over the image after the normal image drawing.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.ImageView

import com.learn.draw.sub.R

class TrainingDialogView : ImageView {
    private val paint = Paint()
    private val leftCornerBitmap: Bitmap
    private val rightCornerBitmap: Bitmap

    init {
        val cornerRadius = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        leftCornerBitmap = Bitmap.createBitmap(cornerRadius, cornerRadius, Bitmap.Config.ARGB_8888)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint.isAntiAlias = true
        val leftCorner = Canvas(leftCornerBitmap)
        leftCorner.drawColor(Color.WHITE)
        // With the circle centred at the top-right point, white stays only outside the arc, in the
        // bottom-left corner.
        leftCorner.drawCircle(cornerRadius.toFloat(), 0f, cornerRadius.toFloat(), paint)


        rightCornerBitmap = Bitmap.createBitmap(cornerRadius, cornerRadius, Bitmap.Config.ARGB_8888)
        val rightCorner = Canvas(rightCornerBitmap)
        rightCorner.drawColor(Color.WHITE)
        // Centred at the top-left point, the white stays in the bottom-right corner.
        rightCorner.drawCircle(0f, 0f, cornerRadius.toFloat(), paint)
        // onDraw paints the corners with this paint, over the image.
        paint.xfermode = null
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawBitmap(leftCornerBitmap, 0f, (canvas.height - leftCornerBitmap.height).toFloat(), paint)
        canvas.drawBitmap(rightCornerBitmap, (canvas.width - leftCornerBitmap.width).toFloat(), (canvas.height - leftCornerBitmap.height).toFloat(), paint)
    }
}
