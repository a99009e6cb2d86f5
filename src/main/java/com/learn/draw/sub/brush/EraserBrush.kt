/*
 * Erases by painting the canvas background colour in soft round dabs. Each dab's radial gradient
 * fades from the full colour at the centre to the same colour at zero alpha at the rim. Once
 * buildShader has rendered line art into a bitmap, drawPoint shows that bitmap masked by the
 * gradient, so erasing brings back the lines beneath. setupPaint reads the colours from the theme,
 * setScale sets the radius-based step, and the draw methods build a new shader for every dab.
 */
package com.learn.draw.sub.brush

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ComposeShader
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import app.export.SvgRenderer
import drawing.Brush

class EraserBrush(context: Context) : Brush(context) {

    private var centerColor = 0
    private var edgeColor = 0

    private var shader: BitmapShader? = null

    private var scale = 0f

    private var stepRadius = 0f

    override fun createAction() = Action(EraserBrush::class.java.name)

    override fun usesLayer() = false

    override fun setupPaint() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL

        // If the attribute is missing, the colour read here is 0.
        val ta = context.obtainStyledAttributes(null, intArrayOf(R.attr.canvasBg))

        centerColor = ta.getColor(0, 0)
        ta.recycle()
        // Same colour with zero alpha for the outer edge of the gradient
        edgeColor = centerColor and 0x00FFFFFF
    }

    /**
     * Colour picks are ignored; the eraser colour changes only through setEraserColor and
     * resetColor.
     */
    override fun changeColor(value: Int) {}

    override fun setScale(scale: Float) {
        super.setScale(scale)
        this.scale = scale
        // The step is a third of the radius at this moment, and getStepSize multiplies it by the
        // size factor again. For example, 16dp = 48px with scale 2 and factor 1 gives radius 24
        // and step 8. setScale must run before drawing, because while scale is 0 the radius is
        // infinite.
        stepRadius = getRadius() / 3
    }

    fun resetColor() {
        paint.color = centerColor
    }

    fun setEraserColor(color: Int) {
        // The edge colour stays the transparent twin of the new centre colour, so later gradients
        // fade out from it.
        this.centerColor = color
        this.edgeColor = color and 0x00FFFFFF

        paint.color = color
    }

    fun buildShader(rootDrawables: List<SvgRenderer.PathGroup>?, svgDrawableStartIndex: Int?, width: Int, height: Int) {
        // A null list leaves any earlier shader in place.
        if (rootDrawables != null) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val lineCanvas = Canvas(bitmap)

            val ta = context.obtainStyledAttributes(null, intArrayOf(R.attr.canvasBg, R.attr.preLineColor))
            lineCanvas.drawColor(ta.getColor(0, 0))

            val linePaint = Paint()
            linePaint.color = ta.getColor(1, 0)
            ta.recycle()
            linePaint.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.svg_lines_width).toFloat()
            linePaint.isAntiAlias = true
            linePaint.strokeJoin = Paint.Join.ROUND
            linePaint.style = Paint.Style.STROKE

            // The range is inclusive: groups 0 through the start index are drawn, and only group 0
            // when the index is null. The index must be below the list size.
            for (i in 0..(svgDrawableStartIndex ?: 0)) {
                val pg = rootDrawables[i]
                val segCount = pg.segmentCount
                for (j in 0 until segCount) {
                    val seg = pg.getSegment(j)
                    lineCanvas.drawPath(seg.path, linePaint)
                }
            }

            // CLAMP extends the bitmap's edge pixels beyond its bounds.
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.shader = shader
        }
    }

    /** Drops the line-art shader: the eraser paints the plain gradient again. */
    fun resetShader() {
        shader = null
        paint.shader = null
    }

    override fun drawStartPoint(canvas: Canvas) {
        val x = getPoint(0).x
        val y = getPoint(0).y

        // The start dab always uses the plain gradient, even when a line-art shader is set;
        // drawPoint puts the line art back from the field.
        paint.shader = RadialGradient(x, y, getRadius(), intArrayOf(centerColor, edgeColor), null, Shader.TileMode.CLAMP)
        canvas.drawCircle(x, y, getRadius(), paint)
        expendDirtyArea(x, y, getRadius())
    }

    override fun drawPoint(canvas: Canvas, x: Float, y: Float, pressure: Float) {
        val colorGradient = RadialGradient(x, y, getRadius(),
                intArrayOf(centerColor, edgeColor), floatArrayOf(0.0f, 1.0f), Shader.TileMode.CLAMP)

        if (shader != null) {
            // DST_IN keeps the line-art pixels scaled by the gradient's alpha: full at the centre
            // and none at the rim.
            paint.shader = ComposeShader(shader!!, colorGradient, PorterDuff.Mode.DST_IN)
        } else {
            paint.shader = colorGradient
        }

        canvas.drawCircle(x, y, getRadius(), paint)
        expendDirtyArea(x, y, getRadius())
    }

    override fun getStepSize() = stepRadius * getSizeFactor()

    /**
     * Dividing 16dp by the canvas scale keeps the dab the same size on screen as the canvas is
     * zoomed.
     */
    override fun getRadius() = context.resources.getDimension(R.dimen.dimen_16dp) / scale * getSizeFactor()
}
