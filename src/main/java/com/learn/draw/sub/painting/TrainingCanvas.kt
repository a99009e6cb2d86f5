/*
 * Provides a freehand drawing view that records each stroke as raw timed touch points and as a
 * smoothed path whose width is a multiple of a dimension resource. Touch events feed points into a
 * TrainingAction, which is smoothed and rebuilt into the StrokePath being drawn. On lift, both are
 * committed to pointData and completedPaths. Undo and redo move paths through a stack but only
 * append marker entries to pointData, so pointData is an ordered log of strokes and edits, not a
 * mirror of what is shown. finishStroke locks input until clear.
 */
package com.learn.draw.sub.painting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.MathUtils
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Point
import com.learn.draw.sub.data.TrainingAction
import x3.TrainingCanvasListener
import stroke.StrokePath
import java.util.Stack

class TrainingCanvas : View{
    constructor(context: Context) : super(context){
        initPaint()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        initPaint()
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        initPaint()
    }

    var listener: TrainingCanvasListener? = null
    /**
     * Grows with each committed stroke and with each undo and redo, which append marker actions,
     * so its length does not track completedPaths.
     */
    val pointData = arrayListOf<TrainingAction>()
    private val completedPaths = arrayListOf<StrokePath>()
    private var currentTraining : TrainingAction? = null
    private var currentPath : StrokePath? = null
    /**
     * Set by finishStroke(); onTouchEvent ignores input until clear() resets it.
     */
    private var locked = false;

    var undoRedoStack : Stack<StrokePath> = Stack()
    private var paint : Paint = Paint()
    private var firstTouch = true
    /**
     * Base unit for every stroke width, read once in pixels from a dimension resource.
     */
    private val unitSize = resources.getDimensionPixelSize(R.dimen.dimen_2dp)

    private fun initPaint(){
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
     * Works as smooth() in TrainAiCanvas does: each point becomes a weighted average of itself and
     * up to sc-1 neighbours per side, and neighbours past the ends are skipped and not counted
     * when loop is false.
     */
    private fun smooth(samples: ArrayList<Point>, sampleCount: Int, smoothness: Float, loop: Boolean): ArrayList<Point>{
        if (sampleCount == 1)
            return samples

        val numSamples = samples.size
        val sc = MathUtils.clampInt(sampleCount, 0, numSamples)
        val s  = MathUtils.clampFloat(smoothness, 0f, 1f)
        // Index 0 stays unused, because the centre point's weight of 1 is the starting
        // normalizeBy.
        val binomialCoefficients = FloatArray(sc)

        for (i in 1 until sc){
            binomialCoefficients[i] = MathUtils.weight(i, 0f, sc, 1f, s)
        }

        val newPoints = ArrayList<Point>()
        samples.forEach {
            newPoints.add(it.copy())
        }

        for (index in 0 until numSamples){
            var normalizeBy = 1f

            for (i in 1 until sc){
                val point = Point()
                var prevSampleIndex = index - i
                var nextSampleIndex = index + i

                if (prevSampleIndex < 0 && loop)
                    prevSampleIndex += numSamples
                if (prevSampleIndex >= 0){
                    point.add(samples[prevSampleIndex])
                    normalizeBy += binomialCoefficients[i]
                }

                if (nextSampleIndex >= numSamples && loop)
                    nextSampleIndex -= numSamples
                if (nextSampleIndex < numSamples){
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
     * Commits a stroke still under the finger and locks the canvas; with no stroke in progress,
     * only the lock applies.
     */
    fun finishStroke(){
        locked = true
        // 把当前笔画保存下来
        if (currentTraining != null && currentPath != null) {
            pointData.add(currentTraining!!)
            completedPaths.add(currentPath!!)
            currentTraining = null
            currentPath = null
            // As at a stroke's end, undone paths can no longer come back on top of it.
            undoRedoStack.clear()
        }
    }

    /**
     * Returns 1 with nothing to redo, 3 while more remain and 2 after the last; the path goes back
     * to completedPaths, and a TrainingAction built from -3 is appended to pointData as a record
     * of the step.
     */
    fun redo() : Int {
        if (undoRedoStack.size > 0) {
            completedPaths.add(undoRedoStack.pop())
            pointData.add(TrainingAction(-3))
        }else{
            return 1
        }
        invalidate()
        return if (undoRedoStack.size > 0) 3 else 2
    }

    /**
     * Also re-arms the one-time onDrawStart callback for the next touch.
     */
    fun clear() {
        locked = false
        firstTouch = true
        pointData.clear()
        completedPaths.clear()
        undoRedoStack.clear()
        currentPath = null
        currentTraining?.clear()
        currentTraining = null
        invalidate()
    }

    /**
     * Returns 1 with nothing to undo, 3 while strokes remain and 2 once empty; the removed
     * stroke's points stay in pointData, and a TrainingAction built from -2 is appended after
     * them.
     */
    fun undo() : Int {
        if (completedPaths.size > 0) {
            undoRedoStack.push(completedPaths.last())
            completedPaths.removeAt(completedPaths.lastIndex)
            pointData.add(TrainingAction(-2))
        }else{
            return 1
        }

        invalidate()
        return if (completedPaths.size > 0) 3 else 2
    }


    /**
     * Fills white, then draws the committed strokes only, leaving out the stroke in progress; the
     * view must be laid out, since Bitmap.createBitmap rejects a zero size.
     */
    fun getCanvasBitmap() : Bitmap{
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val pathCount = completedPaths.size

        for (i in 0 until pathCount){
            val coloringPath = completedPaths[i]
            val dim = when (coloringPath.line) {
                1 -> {unitSize * 1.0f}
                2 -> {unitSize * 3.5f}
                else -> {unitSize * 8.0f}
            }
            paint.color = coloringPath.color
            paint.strokeWidth = dim
            canvas.drawPath(coloringPath, paint)
        }


        return bitmap
    }

    /**
     * Draws no background, so whatever View draws behind onDraw shows through, unlike
     * getCanvasBitmap, which fills white.
     */
    override fun onDraw(canvas: Canvas) {
        val count = completedPaths.size
        for (i in 0 until count) {
            val currentPath = completedPaths[i]

            val dim = when (currentPath.line) {
                1 -> {unitSize * 1.0f}
                2 -> {unitSize * 3.5f}
                else -> {unitSize * 8.0f}
            }
            paint.color = currentPath.color
            paint.strokeWidth = dim
            canvas?.drawPath(currentPath, paint)
        }

        currentPath?.let {
            val dim = when (it.line) {
                1 -> {unitSize * 1.0f}
                2 -> {unitSize * 3.5f}
                else -> {unitSize * 8.0f}
            }
            paint.color = it.color
            paint.strokeWidth = dim
            canvas?.drawPath(it, paint)
        }

    }

    /**
     * Each point's time is milliseconds since this gesture's down event, so the first point is 0.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (locked) return false
        if (firstTouch) {
            firstTouch = false
            listener?.onDrawStart()
        }

        // A null event, or any other action, falls through and is still reported as handled.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                currentTraining = TrainingAction(color, line).apply {
                    add(Point(event.x, event.y, 0))
                }
                currentPath = StrokePath(color, line)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Historical samples batched into the event are added before the current one, so
                // the points stay in time order.
                if (event.historySize > 0) {
                    for (i in 0 until event.historySize) {
                        currentTraining?.add(Point(event.getHistoricalX(i), event.getHistoricalY(i), (event.getHistoricalEventTime(i)-event.downTime)))
                    }
                }
                currentTraining?.add(Point(event.x, event.y, event.eventTime - event.downTime))

                if (currentTraining != null && currentPath != null) {
                    // The full stroke is re-smoothed and the path rebuilt on every event, since
                    // new neighbours change the smoothed positions of earlier points.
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
                        // A single point gets a segment to itself, so the path holds more than a
                        // moveTo.
                        currentPath?.lineTo(smoothList[0].x, smoothList[0].y)
                    }

                    invalidate()

                    // On lift, pointData receives the raw points rather than the smoothed ones.
                    if (event.action == MotionEvent.ACTION_UP){
                        pointData.add(currentTraining!!)
                        completedPaths.add(currentPath!!)
                        currentTraining = null
                        currentPath = null
                        listener?.onStrokeEnd()
                        // A finished stroke empties the stack, so paths moved there by undo() can
                        // no longer be returned by redo().
                        undoRedoStack.clear()
                    }
                }
            }
        }
        return true
    }

}
