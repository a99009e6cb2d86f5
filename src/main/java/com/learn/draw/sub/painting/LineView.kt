/*
 * Draws line art two ways: step by step, by stroking the path groups a PathListener hands it, and
 * as a still image from an offscreen bitmap that setData or setSvgData fill. The bitmap is sized
 * by DrawConfig. onDraw strokes the current paths first, then lays the offscreen bitmap over them,
 * scaled to the view width. After destroy recycles the bitmap, later drawing into it is skipped.
 */
package com.learn.draw.sub.painting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.view.View
import app.export.SvgRenderer
import com.learn.draw.sub.DrawConfig
import com.learn.draw.sub.R
import listener.PathListener

class LineView(context: Context) : View(context), PathListener {
    private val paint = Paint()
    var mMatrix = Matrix()
    /**
     * Starts at 0 so the first onDraw computes the width-to-bitmap ratio, e.g. a 1080-pixel view
     * over a 2048 bitmap gives about 0.527. It is recomputed on each draw until it equals exactly
     * 1.
     */
    var scale = 0f

    private var paths: List<SvgRenderer.PathGroup>? = null
    /**
     * Index of the last path group drawn, inclusive, so it must stay below the size of paths.
     */
    private var pathLimit = 0
    var destroyed: Boolean = false
    var bitmap: Bitmap?
    var canvas: Canvas?

    init {
        val size = DrawConfig.getCanvasSize()
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap!!)
        paint.apply {
            val array =
                context.obtainStyledAttributes(null, intArrayOf(R.attr.preLineColor))
            // Falls back to 0, fully transparent, when the theme lacks preLineColor.
            color = array.getColor(0, 0)
            array.recycle()
            strokeWidth = resources.getDimensionPixelSize(R.dimen.svg_lines_width).toFloat()
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
        }
    }

    override fun onFinished() {
        paths = null
        // Dropping the live paths leaves only the offscreen bitmap on screen once the steps end.
        setLayerType(LAYER_TYPE_HARDWARE, paint)
        postInvalidate()
    }

    fun destroy() {
        // Skips recycling a bitmap that is already recycled.
        if (bitmap != null && !bitmap!!.isRecycled) {
            bitmap?.recycle()
        }
        bitmap = null
        canvas = null
        destroyed = true
    }

    override fun onStepFinished(segments: List<SvgRenderer.PathGroup>?, index: Int) {
        paths = segments
        setLayerType(LAYER_TYPE_SOFTWARE, paint)
        // An index of 2 makes onDraw stroke groups 0, 1 and 2.
        pathLimit = index
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paths?.also { pathArr ->
            for (i in 0..pathLimit) {
                val path = pathArr[i]
                for (j in 0 until path.segmentCount) {
                    canvas.drawPath(path.getSegment(j).path, paint)
                }
            }
        }

        // Clears no flags and sets anti-aliasing and bitmap filtering, which smooths the scaled
        // bitmap drawn next.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        bitmap?.also { bitmap ->
            if (scale != 1f) {
                scale = width.toFloat() / bitmap.width
                mMatrix.setScale(scale, scale)
            }

            canvas.drawBitmap(bitmap, mMatrix, null)
        }
    }

    fun setData(path: String) {
        BitmapFactory.decodeFile(path)?.also { bitmap ->
            canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas?.drawBitmap(bitmap, 0f, 0f, null)
            postInvalidate()
        }
    }

    fun setSvgData(content: String) {
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val attr = context.obtainStyledAttributes(null, intArrayOf(R.attr.svgLineColor))
        // Renders the strokes straight into the offscreen bitmap in the theme's svgLineColor.
        SvgRenderer(context, content).drawStrokes(attr.getColor(0, 0), canvas)
        attr.recycle()
        postInvalidate()
    }

    fun setSvgPath(svgPaths: ArrayList<SvgRenderer.PathGroup>) {
        this.paths = svgPaths
        // Only the first group shows, and only on the next redraw, because nothing is invalidated
        // here.
        this.pathLimit = 0
    }
}
