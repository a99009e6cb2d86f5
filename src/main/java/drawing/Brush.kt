package drawing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Action
import com.learn.draw.sub.data.Point
import kotlin.math.sqrt

/**
 * The base of every brush. Points come in view coordinates through [addPoint] and are kept as they
 * are in [actionNode] (the saved stroke); the brush draws them multiplied by the base scale, which
 * maps them onto the reduced colouring layer. [drawWithGesture] stamps [drawPoint] every
 * [getStepSize] pixels along the points added since the last call and grows the dirty bounds
 * [minX]..[maxY], from which PaintingView crops the stroke.
 */
abstract class Brush(val context: Context) {
    val actionNode: Action = createAction()
    var paint = Paint()

    /** The stroke colour; setting it goes through [changeColor]. */
    var color: Int
        get() = actionNode.color
        set(value) {
            prepare()
            changeColor(value)
        }

    /** The points as drawn (base scale applied); gesture brushes fit a shape to them. */
    val gesturePointList = ArrayList<Point>()

    var minX = Float.MAX_VALUE
    var maxX = -Float.MAX_VALUE
    var minY = Float.MAX_VALUE
    var maxY = -Float.MAX_VALUE

    private var baseScale = 1f
    private var prepared = false
    private var finished = false
    private var drawnCount = 0
    private var sinceDab = 0f
    private var pendingPoint: Point? = null

    abstract fun createAction(): Action

    /** Sets the paint up. Runs once, before the first colour, scale or point reaches the brush. */
    open fun setupPaint() {
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.FILL
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
    }

    internal fun prepare() {
        if (prepared) return
        prepared = true
        setupPaint()
        changeColor(actionNode.color)
    }

    open fun changeColor(value: Int) {
        actionNode.color = value
        paint.color = value
    }

    /** The view's zoom; saved with the stroke so replays can size zoom-dependent brushes alike. */
    open fun setScale(scale: Float) {
        prepare()
        actionNode.scale = scale
    }

    /** The layer the stroke is painted on: true for the line layer, false for the colouring one. */
    fun setUsesLayer(lineLayer: Boolean) {
        prepare()
        actionNode.isLineBrush = lineLayer
    }

    /** Maps view coordinates onto a reduced layer; sizes follow through [getSizeFactor]. */
    fun setBaseScale(scale: Float) {
        prepare()
        baseScale = scale
    }

    /**
     * True when a translucent colour is laid down through one layer per drawing pass, so the dabs
     * of that pass don't build up where they overlap (stamp brushes draw their textures with no
     * paint and take the colour's alpha this way).
     */
    open fun usesLayer() = true

    /** Glow brushes get a pressure from the finger's speed: the faster, the thinner the glow. */
    open fun isGlowEnabled() = false

    /** Points closer than this to the last kept one wait; the last of them is kept on [finish]. */
    open fun lengthLimit() = 0f

    open fun getSizeFactor() = baseScale

    open fun getRadius() = context.resources.getDimension(R.dimen.dimen_2dp) * getSizeFactor()

    open fun getStepSize() = getRadius() / 2

    fun getPoint(i: Int): Point = gesturePointList[i]

    fun expendDirtyArea(x: Float, y: Float, r: Float) {
        if (x - r < minX) minX = x - r
        if (x + r > maxX) maxX = x + r
        if (y - r < minY) minY = y - r
        if (y + r > maxY) maxY = y + r
    }

    /** True once the stroke is finished and has a path a shape can be fitted to. */
    fun hasGesturePath() = finished && gesturePointList.size > 1

    /** Adds a point; true when there is something new to draw. */
    open fun addPoint(point: Point?): Boolean {
        if (point == null) return false
        prepare()
        val last = actionNode.points.lastOrNull()
        if (last != null && lengthLimit() > 0 &&
            sqrt((point.x - last.x) * (point.x - last.x) + (point.y - last.y) * (point.y - last.y)) < lengthLimit()
        ) {
            pendingPoint = point
            return false
        }
        pendingPoint = null
        actionNode.points.add(point)
        gesturePointList.add(Point(point.x * baseScale, point.y * baseScale, point.time))
        return true
    }

    /** Ends the stroke: the last held-back point is kept. */
    fun finish() {
        prepare()
        pendingPoint?.let {
            pendingPoint = null
            actionNode.points.add(it)
            gesturePointList.add(Point(it.x * baseScale, it.y * baseScale, it.time))
        }
        finished = true
        finishStroke()
    }

    open fun finishStroke() {}

    open fun drawStartPoint(canvas: Canvas) {
        drawPoint(canvas, getPoint(0).x, getPoint(0).y, 1f)
    }

    open fun drawPoint(canvas: Canvas, x: Float, y: Float, pressure: Float) {
        canvas.drawCircle(x, y, getRadius() * pressure, paint)
        expendDirtyArea(x, y, getRadius() * pressure)
    }

    /** Draws the points added since the last call. */
    open fun drawWithGesture(canvas: Canvas?) {
        prepare()
        if (canvas == null || drawnCount >= gesturePointList.size) return
        val alpha = Color.alpha(color)
        val layer = if (usesLayer() && alpha < 255) canvas.saveLayerAlpha(null, alpha) else -1
        if (layer >= 0) paint.alpha = 255
        if (drawnCount == 0) {
            drawStartPoint(canvas)
            drawnCount = 1
            sinceDab = 0f
        }
        val step = maxOf(getStepSize(), 0.5f)
        while (drawnCount < gesturePointList.size) {
            val from = gesturePointList[drawnCount - 1]
            val to = gesturePointList[drawnCount]
            val pressure = if (isGlowEnabled()) (1f / (1f + to.velocityFrom(from) / 4f)).coerceIn(0.5f, 1f) else 1f
            val dx = to.x - from.x
            val dy = to.y - from.y
            val length = sqrt(dx * dx + dy * dy)
            var along = step - sinceDab
            while (along <= length) {
                drawPoint(canvas, from.x + dx * along / length, from.y + dy * along / length, pressure)
                along += step
            }
            sinceDab = length - (along - step)
            drawnCount++
        }
        if (layer >= 0) {
            canvas.restoreToCount(layer)
            paint.alpha = alpha
        }
    }
}
