/*
 * Provides a drawing view that records freehand strokes both as smoothed on-screen paths and as
 * scaled, timed point lists, and draws dashed guide paths over them. Each touch gesture builds
 * three parallel forms of the current stroke: raw points for smoothing, a StrokePath to render,
 * and a PerfectDrawAction. The PerfectDrawAction's coordinates are scaled to a 1000-unit width and
 * timed from the drawing's first touch. On lift, the path and the action join completedPaths and
 * pointData. Undo and redo move them together through two paired stacks, and finishStroke locks
 * input until clear.
 */
package com.learn.draw.sub.painting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.MathUtils
import com.learn.draw.sub.data.PerfectDrawAction
import com.learn.draw.sub.data.Point
import com.learn.draw.sub.data.TrainingAction
import x3.TrainingCanvasListener
import stroke.StrokePath
import java.util.Stack
import kotlin.math.max

class TrainAiCanvas : View {
    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initPaint()
    }

    var listener: TrainingCanvasListener? = null
    /**
     * One entry per committed stroke, kept index-aligned with completedPaths because undo and redo
     * move entries between this list and undoneActions together.
     */
    val pointData = arrayListOf<PerfectDrawAction>()
    private val completedPaths = arrayListOf<StrokePath>()
    /**
     * Raw touch points of the stroke in progress, timed from the gesture's down event; they exist
     * only to feed smooth().
     */
    private var currentTraining: TrainingAction? = null
    private var currentAction: PerfectDrawAction? = null
    private var currentPath: StrokePath? = null
    /**
     * Set by finishStroke(); while true, onTouchEvent returns false and ignores input until
     * clear() resets it.
     */
    private var locked = false;
    /**
     * Reset on the first touch after construction or clear(), so PerfectDrawAction times count
     * milliseconds from the start of the whole drawing, not from each stroke.
     */
    private var startTime = System.currentTimeMillis()
    private var scale = 1.0f   // 缩放因子

    var undoRedoStack: Stack<StrokePath> = Stack()
    // The recorded points of the strokes on undoRedoStack, so pointData follows the drawing.
    private val undoneActions = Stack<PerfectDrawAction>()
    private var paint: Paint = Paint()
    /**
     * Makes onTouchEvent fire listener.onDrawStart() once per drawing; clear() re-arms it.
     */
    private var firstTouch = true
    private fun initPaint() {
        paint = Paint()
        paint.apply {
            isAntiAlias = true
            isDither = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
            color = Color.BLACK
        }
    }

    var color = Color.BLACK

    var line = 2

    /**
     * Returns copies of the samples where each point is itself plus its neighbours up to sc-1
     * places away on each side, each pair weighted by binomialCoefficients[i], then divided by 1
     * plus the weights actually used. With loop false, neighbours past the ends are skipped and
     * not counted. For example, with 3 samples and sampleCount 5, sc clamps to 3, and index 0
     * divides by 1 + w1 + w2 using only indices 1 and 2.
     */
    private fun smooth(
        samples: ArrayList<Point>,
        sampleCount: Int,
        smoothness: Float,
        loop: Boolean
    ): ArrayList<Point> {
        // A count of 1 means no neighbours, so the input list itself is returned rather than a
        // copy.
        if (sampleCount == 1)
            return samples

        val numSamples = samples.size
        val sc = MathUtils.clampInt(sampleCount, 0, numSamples)
        val s = MathUtils.clampFloat(smoothness, 0f, 1f)
        // Index 0 is never filled, because the centre point's weight of 1 is the starting
        // normalizeBy.
        val binomialCoefficients = FloatArray(sc)

        for (i in 1 until sc) {
            binomialCoefficients[i] = MathUtils.weight(i, 0f, sc, 1f, s)
        }

        // Sums go into these copies, so reads from samples below still see the unsmoothed values.
        val newPoints = ArrayList<Point>()
        samples.forEach {
            newPoints.add(it.copy())
        }

        for (index in 0 until numSamples) {
            var normalizeBy = 1f

            for (i in 1 until sc) {
                val point = Point()
                var prevSampleIndex = index - i
                var nextSampleIndex = index + i

                // With loop, an index past either end wraps around, treating the stroke as closed.
                if (prevSampleIndex < 0 && loop)
                    prevSampleIndex += numSamples
                if (prevSampleIndex >= 0) {
                    point.add(samples[prevSampleIndex])
                    normalizeBy += binomialCoefficients[i]
                }

                if (nextSampleIndex >= numSamples && loop)
                    nextSampleIndex -= numSamples
                if (nextSampleIndex < numSamples) {
                    point.add(samples[nextSampleIndex])
                    normalizeBy += binomialCoefficients[i]
                }

                newPoints[index].add(point.scl(binomialCoefficients[i]))
            }

            newPoints[index].scl(1 / normalizeBy)
        }

        return newPoints
    }

    /**
     * Commits a stroke whose finger has not lifted yet and locks the canvas; if any of the three
     * in-progress parts is missing, only the lock applies.
     */
    fun finishStroke() {
        locked = true
        // 把当前笔画保存下来
        if (currentTraining != null && currentPath != null && currentAction != null) {
            pointData.add(currentAction!!)
            completedPaths.add(currentPath!!)
            currentTraining = null
            currentAction = null
            currentPath = null
            // As at a stroke's end, undone strokes can no longer come back on top of it.
            undoRedoStack.clear()
            undoneActions.clear()
        }
    }

    /**
     * Returns 1 when there is nothing to redo, 3 while more redo steps remain, and 2 after the
     * last one; path and point record pop from their paired stacks.
     */
    fun redo(): Int {
        if (undoRedoStack.size > 0) {
            completedPaths.add(undoRedoStack.pop())
            pointData.add(undoneActions.pop())
        } else {
            return 1
        }
        invalidate()
        return if (undoRedoStack.size > 0) 3 else 2
    }

    /**
     * Resets to an empty, unlocked drawing; the bgColor and strokePaths given to setTrainAiInfo
     * are kept.
     */
    fun clear() {
        locked = false
        firstTouch = true
        pointData.clear()
        completedPaths.clear()
        undoRedoStack.clear()
        undoneActions.clear()
        currentPath = null
        currentTraining?.clear()
        currentTraining = null
        currentAction?.clear()
        currentAction = null
        invalidate()
    }

    /**
     * Uses the same codes as redo(): 1 for nothing to undo, 3 if strokes remain, 2 if the canvas
     * is now empty.
     */
    fun undo(): Int {
        if (completedPaths.size > 0) {
            undoRedoStack.push(completedPaths.last())
            completedPaths.removeAt(completedPaths.lastIndex)
            undoneActions.push(pointData.removeAt(pointData.lastIndex))
        } else {
            return 1
        }


        invalidate()
        return if (completedPaths.size > 0) 3 else 2
    }

    var bgColor: Int = Color.WHITE
    var strokePaths: HashSet<StrokePath> = hashSetOf()

    /**
     * Renders only the background and committed strokes; the stroke in progress and the dashed
     * strokePaths are left out. The view must be laid out first, since Bitmap.createBitmap rejects
     * a zero width or height.
     */
    fun getCanvasBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(bgColor)
        val pathCount = completedPaths.size
        val w = width

        for (i in 0 until pathCount) {
            val currentPath = completedPaths[i]
            val dim = when (currentPath.line) {
                1 -> w * 0.016f
                2 -> w * 0.0365f
                else -> w * 0.073f
            }

            val realDim = max(1.0f, dim)
            paint.apply {
                color = currentPath.color
                strokeWidth = realDim
            }
            canvas.drawPath(currentPath, paint)
        }

        return bitmap
    }

    /**
     * Draws in layers: background, committed strokes, the stroke in progress, then strokePaths
     * dashed on top.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(bgColor)

        val w = width

        val count = completedPaths.size
        for (i in 0 until count) {
            val currentPath = completedPaths[i]

            val dim = when (currentPath.line) {
                1 -> w * 0.016f
                2 -> w * 0.0365f
                else -> w * 0.073f
            }
            val realDim = max(1.0f, dim)
            paint.color = currentPath.color
            paint.strokeWidth = realDim
            canvas.drawPath(currentPath, paint)
        }

        currentPath?.let {
            val dim = when (it.line) {
                1 -> w * 0.016f
                2 -> w * 0.0365f
                else -> w * 0.073f
            }
            val realDim = max(1.0f, dim)
            paint.color = it.color
            paint.strokeWidth = realDim
            canvas.drawPath(it, paint)
        }

        // The dash effect is set only for the strokePaths pass and removed afterwards, so the
        // solid strokes on the next frame are not dashed.
        paint.strokeWidth = strokeWidth
        paint.pathEffect = strokeEffect
        for (path in strokePaths) {
            paint.color = path.color
            canvas.drawPath(path, paint)
        }
        paint.pathEffect = null
    }

    /**
     * One density-independent pixel expressed in pixels; the dash lengths below are derived from
     * it once, at construction.
     */
    var strokeWidth = resources.displayMetrics.density * 1

    var strokeEffect: DashPathEffect =
        DashPathEffect(floatArrayOf(strokeWidth * 3, strokeWidth * 3), 0f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, a 500-pixel width gives scale 2, so a touch at x 250 is stored as 500.
        scale = 1000.0f / MeasureSpec.getSize(widthMeasureSpec)
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (locked) return false
        if (firstTouch) {
            firstTouch = false
            listener?.onDrawStart()
            startTime = System.currentTimeMillis()
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                currentTraining = TrainingAction(color, line)
                currentAction = PerfectDrawAction(color, line)
                currentTraining!!.add(Point(event.x, event.y, 0))
                currentAction!!.add(
                    (event.x * scale).toInt(),
                    (event.y * scale).toInt(),
                    (System.currentTimeMillis() - startTime).toInt()
                )

                currentPath = StrokePath(color, line)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Batched historical samples go only into currentTraining, so smoothing sees every
                // sample while currentAction records one point per event.
                if (event.historySize > 0) {
                    for (i in 0 until event.historySize) {
                        currentTraining?.add(
                            Point(
                                event.getHistoricalX(i),
                                event.getHistoricalY(i),
                                (event.getHistoricalEventTime(i) - event.downTime)
                            )
                        )
                    }
                }
                currentTraining?.add(Point(event.x, event.y, event.eventTime - event.downTime))
                currentAction?.add(
                    (event.x * scale).toInt(),
                    (event.y * scale).toInt(),
                    (System.currentTimeMillis() - startTime).toInt()
                )

                // A move without a preceding down does nothing, because no stroke is in progress.
                if (currentTraining != null && currentPath != null) {
                    // The whole stroke is re-smoothed and the path rebuilt on every event, since
                    // each new point changes the smoothed positions of the points before it.
                    val smoothList = smooth(currentTraining!!, 5, 0.0f, false)

                    currentPath?.reset()
                    currentPath?.moveTo(smoothList[0].x, smoothList[0].y)
                    if (smoothList.size > 1) {
                        val listSize = smoothList.size
                        for (i in (1 until listSize)) {
                            val point = smoothList[i]
                            currentPath?.lineTo(point.x, point.y)
                        }
                    } else {
                        // A lone point still gets a segment to itself, so the path holds more than
                        // a moveTo.
                        currentPath?.lineTo(smoothList[0].x, smoothList[0].y)
                    }

                    invalidate()

                    if (event.action == MotionEvent.ACTION_UP) {
                        if (currentAction != null) {
                            pointData.add(currentAction!!)
                        }
                        completedPaths.add(currentPath!!)
                        currentTraining = null
                        currentPath = null
                        currentAction = null
                        listener?.onStrokeEnd()
                        // A finished stroke empties the stack, so paths removed by undo() can no
                        // longer come back through redo().
                        undoRedoStack.clear()
                        undoneActions.clear()
                    }
                }
            }
        }
        return true
    }

    /**
     * Uses postInvalidate, so it can be called off the UI thread; the set is kept by reference, so
     * later changes to it appear on the next redraw.
     */
    fun setTrainAiInfo(bgColor: Int, strokePaths: HashSet<StrokePath>) {
        this.bgColor = bgColor
        this.strokePaths = strokePaths
        postInvalidate()
    }
}
