/*
 * Shows a circular indicator made of two rings. A white ring with a soft shadow is drawn once into
 * a bitmap in the constructor, and a colored ring is drawn over it on each draw. onMeasure sizes
 * the view to that bitmap, so the view center is the ring center. setColorAndPosition sets the
 * ring color and moves the view by translation so that its center sits on the given point.
 */
package com.learn.draw.sub.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import com.learn.draw.sub.R

class IndicatorView : View {

    private lateinit var shadowBitmap: Bitmap
    private lateinit var paint: Paint
    private var radius = 0.0f
    private var color = 0

    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(shadowBitmap, 0.0f, 0.0f, null)
        paint.color = color
        canvas.drawCircle(width / 2.0f, height / 2.0f, radius, paint)
    }

    constructor(context: Context) : super(context) {
        val r = resources.getDimensionPixelSize(R.dimen.dimen_64dp)
        // The outer radius r plus 11 pixels on each side leaves room for the 11-pixel shadow blur,
        // giving a bitmap side of 2 * (r + 11).
        var s = r + 11
        s *= 2
        shadowBitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        setLayerType(LAYER_TYPE_SOFTWARE, p)
        p.setShadowLayer(11f, 0f, 2f, Color.argb(40, 0, 0, 0))
        p.color = Color.WHITE
        p.style = Paint.Style.STROKE
        p.strokeWidth = resources.getDimensionPixelSize(R.dimen.dimen_20dp).toFloat()
        val canvas = Canvas(shadowBitmap)
        // Inset by half the stroke so the white ring's outer edge sits at r; onDraw reuses this
        // radius for the colored ring.
        radius = r - p.strokeWidth / 2.0f
        canvas.drawCircle(s / 2.0f, s / 2.0f, radius, p)
        setLayerType(LAYER_TYPE_HARDWARE, p)

        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        // 4dp thinner than the white ring, so at the same radius a 2dp white edge shows on each
        // side of the color.
        paint.strokeWidth = p.strokeWidth - resources.getDimensionPixelSize(R.dimen.dimen_4dp)
        color = Color.WHITE
    }

    fun setColorAndPosition(color: Int, x: Float, y: Float) {
        this.color = color
        // Uses the laid-out width and height, so before layout, when both are 0, the view's corner
        // rather than its center lands on the point.
        translationX = x - width / 2.0f
        translationY = y - height / 2.0f
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(shadowBitmap.width, shadowBitmap.height)
    }
}
