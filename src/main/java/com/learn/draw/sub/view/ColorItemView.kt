/*
 * Fills a view with a solid color or a vertical gradient, then draws an optional centered marker
 * on top. The marker is chosen by type: a recolored bitmap for typeBitmap, a stroked square for
 * typeRect, and nothing for typeNone. setColor picks a black or white marker color from the fill's
 * brightness, and setColorful sets it to white. Both store that color in the shared paint that
 * onDraw uses for the marker. The marker bitmap is built on the first draw and reused afterwards.
 */
package com.learn.draw.sub.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Shader
import android.view.View

import com.learn.draw.sub.R

class ColorItemView : View {
    private val paint = Paint()
    private var colorful = false
    private var color = Color.BLACK
    private var bitmap: Bitmap? = null
    private var rectSize = 0
    /**
     * Compared against the companion constants in onDraw; any other value draws no marker.
     */
    var type = typeNone

    override fun onDraw(canvas: Canvas) {
        if (colorful) {
            // A local Paint holds the gradient so the field paint keeps its marker color and
            // stroke settings.
            val paint = Paint()
            paint.shader = LinearGradient(
                0f, 0f, 0f,
                height.toFloat(), intArrayOf(-850312, -40123, -11775, -8853760, -13525533),
                floatArrayOf(0.0f, 0.25f, 0.5f, 0.75f, 1.0f), Shader.TileMode.REPEAT
            )
            canvas.drawPaint(paint)
        } else {
            canvas.drawColor(color)
        }
        if (type == typeBitmap) {
            if (bitmap == null) {
                val bm = BitmapFactory.decodeResource(resources, R.drawable.color_selected)
                // Copied into a new ARGB_8888 bitmap because only a mutable bitmap can back a
                // Canvas, and the recolor below draws into it.
                bitmap = Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_8888)
                val canvasTemp = Canvas(bitmap!!)
                canvasTemp.drawBitmap(bm, 0f, 0f, null)
            }
            // recolor the marker with the current paint color
            val canvasTemp = Canvas(bitmap!!)
            // SRC_IN keeps the marker's alpha and replaces only its color, so repainting the same
            // bitmap with a new color on each draw still works.
            canvasTemp.drawColor(paint.color, PorterDuff.Mode.SRC_IN)
            val left = (width - bitmap!!.width) / 2f
            val top = (height - bitmap!!.height) / 2f
            canvas.drawBitmap(bitmap!!, left, top, null)
        } else if (type == typeRect) {
            // A square rectSize pixels wide, centered: width 40, height 40 and rectSize 24 give 8,
            // 8, 32, 32. It is drawn as an outline because paint uses STROKE.
            val left = (width - rectSize) / 2
            val top = (height - rectSize) / 2
            val right = (width + rectSize) / 2
            val bottom = (height + rectSize) / 2
            canvas.drawRect(Rect(left, top, right, bottom), paint)
        }
    }

    constructor(context: Context) : super(context) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimensionPixelSize(R.dimen.dimen_2dp).toFloat()
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND

        rectSize = resources.getDimensionPixelSize(R.dimen.dimen_12dp)
    }

    fun setColor(color: Int) {
        this.colorful = false
        // perceived brightness decides between a white or black marker
        val gray = (Color.red(color) * 30 + Color.green(color) * 59
                + Color.blue(color) * 11 + 50) / 100
        // Weights 30/59/11 with +50 round to the nearest integer: white gives 255 and a black
        // marker, while pure red gives 77 and a white marker.
        paint.color = if (gray < 224) {
            Color.WHITE
        } else {
            Color.BLACK
        }
        this.color = color
        postInvalidate()
    }

    fun setColorful() {
        this.colorful = true
        paint.color = Color.WHITE
        postInvalidate()
    }

    companion object {
        @JvmStatic
        val typeNone = 0
        @JvmStatic
        val typeBitmap = 1
        @JvmStatic
        val typeRect = 2
    }
}
