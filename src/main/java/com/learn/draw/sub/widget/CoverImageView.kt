/*
 * Draws a layered cover image: a colour bitmap at the bottom, then the ImageView's own drawable,
 * then a mask bitmap tinted through a colour matrix, then a top bitmap. Each layer is stretched
 * from the colour bitmap's bounds onto the whole canvas. The layers come either from resources
 * when the XML sets autoInit, or from setResBitmap. setColor repaints the colour layer through
 * maskCanvas and retints the mask.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView
import com.learn.draw.sub.R

class CoverImageView : ImageView {
    private var colorBitmap: Bitmap? = null
    private var topBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    private val paint = Paint()
    /**
     * Set from the colour bitmap's size and used for all three layers.
     */
    private var srcRect = Rect()
    private val dstRect = Rect()
    /**
     * Only setResBitmap creates this canvas; after autoInit it stays null, so setColor leaves the
     * colour bitmap untouched.
     */
    private var maskCanvas: Canvas? = null
    /**
     * Starts as the identity matrix, so the mask is drawn untinted until setColor runs.
     */
    private lateinit var colorMatrix: ColorMatrix

    constructor(context: Context?) : super(context) {
        paint.isFilterBitmap = true
        scaleType = ScaleType.FIT_XY
        colorMatrix = ColorMatrix()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.isFilterBitmap = true
        scaleType = ScaleType.FIT_XY
        colorMatrix = ColorMatrix()
        readAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.isFilterBitmap = true
        scaleType = ScaleType.FIT_XY
        colorMatrix = ColorMatrix()
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CoverImageView, 0, 0)
        // The typed array is recycled even if reading the attribute throws.
        val isAutoInit = try {
            typedArray.getBoolean(R.styleable.CoverImageView_autoInit, false)
        } finally {
            typedArray.recycle()
        }
        if (isAutoInit) {
            topBitmap = BitmapFactory.decodeResource(resources, R.drawable.cover_top)
            maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.cover_mask)
            colorBitmap = BitmapFactory.decodeResource(resources, R.drawable.cover_color)
            srcRect = Rect(0, 0, colorBitmap!!.width, colorBitmap!!.height)
        }
    }

    override fun onDraw(canvas: Canvas) {
        dstRect.set(0, 0, canvas.width, canvas.height)
        if (colorBitmap != null) {
            // The paint is shared by all layers, so the filter is set or cleared before each draw.
            paint.colorFilter = null
            canvas.drawBitmap(colorBitmap!!, srcRect, dstRect, paint)
        }
        // The ImageView's own drawable sits between the colour layer and the mask.
        super.onDraw(canvas)
        if (maskBitmap != null) {
            paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            canvas.drawBitmap(maskBitmap!!, srcRect, dstRect, paint)
        }
        if (topBitmap != null) {
            paint.colorFilter = null
            canvas.drawBitmap(topBitmap!!, srcRect, dstRect, paint)
        }
    }

    fun setColor(color: Int) {
        // SRC_IN replaces the colour of each pixel but keeps its alpha, so transparent areas of
        // the colour bitmap stay transparent.
        maskCanvas?.drawColor(color, PorterDuff.Mode.SRC_IN)
        val r = Color.red(color) / 255f
        val g = Color.green(color) / 255f
        val b = Color.blue(color) / 255f

        // A diagonal matrix scales red, green and blue by the chosen colour and keeps alpha. For
        // example, colour 0xFF8000 turns a white mask pixel into about (255, 128, 0).
        colorMatrix.set(floatArrayOf(
            r, 0f, 0f, 0f, 0f, 0f,
            g, 0f, 0f, 0f, 0f, 0f,
            b, 0f, 0f, 0f, 0f, 0f,
            1f, 0f
        ))
        invalidate()
    }

    /**
     * No redraw is requested here; setColor's invalidate triggers the next one.
     */
    fun setResBitmap(topBitmap: Bitmap, maskBitmap: Bitmap, colorBitmap: Bitmap) {
        this.topBitmap = topBitmap
        this.maskBitmap = maskBitmap
        // Drawn into a new ARGB_8888 copy, so setColor can paint on it without changing the
        // caller's bitmap.
        this.colorBitmap = Bitmap.createBitmap(colorBitmap.width, colorBitmap.height, Bitmap.Config.ARGB_8888)
        maskCanvas = Canvas(this.colorBitmap!!)
        maskCanvas!!.drawBitmap(colorBitmap, 0f, 0f, null)
        srcRect = Rect(0, 0, colorBitmap.width, colorBitmap.height)
    }
}
