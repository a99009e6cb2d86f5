/*
 * Draws an SVG drawing lesson one stroke group at a time, inside a PaintingView that sits in a
 * ScaleChildFrameLayout. loadSvg builds the SvgRenderer, and the first frame shows every stroke.
 * Each nextStep call advances curStepPos and runs zoomToFit, which animates the parent onto the
 * current group and then starts the SvgAnimator for the stroke or ends the step at once.
 * setPercent feeds updatePath, which builds the partly drawn path and the pen position that onDraw
 * paints and uses to move the hint. After the last group, nextStep animates the parent back to the
 * centre and sends onFinished to the PathListeners.
 */
package com.learn.draw.sub.painting

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.view.View
import app.export.SvgRenderer
import com.ixtafen.shared_preferences.Prefs
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.AnimatorAdapter
import com.learn.draw.sub.widget.SvgAnimator
import listener.PathListener

class SvgView(context: Context) : View(context) {

    private val paint = Paint()
    /**
     * Stays true after loadSvg until the first nextStep or setCurLinePos; while it is true, onDraw
     * paints the whole drawing through the renderer.
     */
    private var firstFrame: Boolean = true
    /**
     * Read from preferences once; when false, a finished zoom ends the step straight away and no
     * stroke animation runs.
     */
    private var tipLineEnabled: Boolean = true
    /**
     * Fraction from 0 to 1 of the current group's total length to draw; 1 makes onDraw skip the
     * group, and 0 hides the hint.
     */
    private var percent = 0f
    /**
     * Set by requestFinish and cleared by nextStep; while set, onDraw hides the partial stroke and
     * the zoom end reports the step instead of animating it.
     */
    private var finishRequested: Boolean = false
    /**
     * The zoom or recentre animation of the parent; each one replaces the last.
     */
    private var animator: ValueAnimator? = null
    var curStepPos: Int = 0
        private set
    var actualUserPlayPos: Int = 0
        private set

    private var pathAnimator: SvgAnimator? = null
    /**
     * Both ends of a step lead here: a finished stroke animation, or a zoom that skips the stroke;
     * resetting percent to 0 clears the partial stroke.
     */
    private val pathCallback = object : SvgAnimator.OnEndListener {
        override fun onEnd() {
            setPercent(0f)
            listeners.forEach {
                it.onStepFinished(svgRenderer?.pathList, curStepPos)
            }
        }
    }

    init {
        // Only index 0 (the line colour) is read; it falls back to transparent.
        val a = context.obtainStyledAttributes(null, intArrayOf(R.attr.svgLineColor, R.attr.svgPenResId))
        paint.color = a.getColor(0, Color.TRANSPARENT)
        a.recycle()
        paint.strokeWidth = resources.getDimensionPixelSize(R.dimen.svg_lines_width).toFloat()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        tipLineEnabled = Prefs.getBoolean(context, "tip_line", true)
    }

    private fun getPathAnimator(): SvgAnimator {
        if (pathAnimator == null) {
            pathAnimator = SvgAnimator(this)
        }
        return pathAnimator!!
    }

    fun pausePathAnimation() {
        if (getPathAnimator().isRunning) {
            getPathAnimator().cancel()
        }
    }

    private fun stopPathAnimation() {
        getPathAnimator().cancel()
    }

    /**
     * value runs from 1 to 0, so the offset from the centre shrinks linearly; with translationX
     * 300 and a centre of 100, startX is 200 and halfway gives 200.
     */
    private fun animateToCenter() {
        val parent = parent as PaintingView
        val scaleChildFrameLayout = parent.parent as ScaleChildFrameLayout
        val toY = scaleChildFrameLayout.childCenterTransY
        val toScale = scaleChildFrameLayout.childCenterScale
        val toX = scaleChildFrameLayout.childCenterTransX
        val startX = parent.translationX - toX
        val startY = parent.translationY - toY
        val startScale = parent.scaleX - toScale

        animator = ValueAnimator.ofFloat(1f, 0f)
        animator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float

            parent.translationX = toX + startX * value
            parent.translationY = toY + startY * value
            val scale = toScale + startScale * value
            parent.scaleX = scale
            parent.scaleY = scale
        }
        animator?.duration = 500
        animator?.start()
    }

    /**
     * 计算当前笔画组的范围，将其缩放移动到中心
     * 四周各留10%边距
     */
    private fun zoomToFit() {
        val renderer = svgRenderer ?: return

        val nextPlayPathGroup = renderer.getPathGroup(curStepPos)
        val pos = FloatArray(2)
        // Seeds the bounds with the first point of segment 0, so the group must have at least one
        // segment.
        nextPlayPathGroup.getSegment(0).measure.getPosTan(0f, pos, null)
        var minX = pos[0]
        var maxX = pos[0]
        var minY = pos[1]
        var maxY = pos[1]

        for (j in 0 until nextPlayPathGroup.segmentCount) {
            // Samples each segment at every whole unit of length; a segment 12.7 long is sampled
            // at 0 through 12.
            val pointCount = nextPlayPathGroup.getSegment(j).length.toInt()
            for (i in 0 until pointCount) {
                nextPlayPathGroup.getSegment(j).measure.getPosTan(i.toFloat(), pos, null)
                if (minX > pos[0]) {
                    minX = pos[0]
                } else if (maxX < pos[0]) {
                    maxX = pos[0]
                }
                if (minY > pos[1]) {
                    minY = pos[1]
                } else if (maxY < pos[1]) {
                    maxY = pos[1]
                }
            }
        }
        val parentView = parent as PaintingView
        val startX = parentView.translationX
        val startY = parentView.translationY
        val startScale = parentView.scaleX

        //算出最大放大倍率，缩放的范围是[1f, 6f]，在路径过大或过小的情况下，放大到极致
        var scaleX = parentView.width / (maxX - minX) * 0.8f
        val scaleY = parentView.height / (maxY - minY) * 0.8f
        if (!(scaleX < scaleY)) scaleX = scaleY
        if (1f > scaleX) scaleX = 1f
        else if (!(scaleX < 6f)) scaleX = 6f
        val toScale = scaleX

        // toX and toY are deltas added to the start values, not targets. The group's centre is
        // moved to the view centre at the new scale, plus the layout's centre offset; width 1000
        // with x from 100 to 300 gives 300 times the scale.
        val toX = (parentView.width - minX - maxX) / 2 * scaleX - startX + (parentView.parent as ScaleChildFrameLayout).childCenterTransX
        val toY = (parentView.height - minY - maxY) / 2 * scaleX - startY + (parentView.parent as ScaleChildFrameLayout).childCenterTransY

        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float

            parentView.translationX = startX + toX * value
            parentView.translationY = startY + toY * value
            val scale = startScale + (toScale - startScale) * value
            parentView.scaleX = scale
            parentView.scaleY = scale
        }
        animator?.addListener(object : AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (finishRequested || !tipLineEnabled) {
                    //直接结束当前笔画
                    pathCallback.onEnd()
                } else {
                    startAnimation()
                }
            }
        })
        animator?.duration = 500
        animator?.start()
    }

    private fun startAnimation() {
        if (parent == null) return

        // Duration grows with the square root of the on-screen length: length 400 at scale 4 gives
        // 1600, sqrt 40, so 2400 ms after a 100 ms delay; with no renderer it is 0.
        val sqrtTime = Math.sqrt(((svgRenderer?.pathList?.get(curStepPos)?.totalLength ?: 0f) * (parent as View).scaleY).toDouble())

        getPathAnimator()
                .setEndListener(pathCallback)
                .setStartDelay(100)
                .setDuration((sqrtTime.toInt()) * 60)
                .start()
    }

    /**
     * Pen tip position in view coordinates, filled by updatePath and read by onDraw for the hint.
     */
    internal var pos = FloatArray(2)
    private var path: Path? = null
    /**
     * Segments before this index are drawn whole by onDraw; this one is drawn only partly.
     */
    private var segmentPos: Int = 0 // 移动到哪一笔划

    /**
     * Turns percent into a length and walks the segments, subtracting each full one: segments 30,
     * 50 and 20 at percent 0.6 give 60, segment 0 is passed, and segment 1 is drawn up to 30. The
     * index never passes the last segment.
     */
    private fun updatePath() {
        //绘制当前段
        val group = svgRenderer?.getPathGroup(curStepPos)
        var len = (group?.totalLength ?: 0f) * percent
        segmentPos = -1
        path = Path().apply {
            rewind()
        }
        var segmentLen = 0f
        do {
            segmentPos++
            len -= segmentLen
            segmentLen = group?.getSegmentLength(segmentPos) ?: 0f
        } while (len > segmentLen && segmentPos < (group?.segmentCount ?: 0) - 1)

        group?.getSegment(segmentPos)?.measure?.getSegment(0f, len, path, true)
        group?.getSegment(segmentPos)?.measure?.getPosTan(len, pos, null)
        path?.rLineTo(0f, 0f)
    }

    /**
     * Draws every segment of every group dashed in the thumbnail colour at the view's size; the
     * view must already have a nonzero width and height, because Bitmap.createBitmap rejects a
     * zero size.
     */
    val preViewSvgBitmap: Bitmap?
        get() {
            val renderer = svgRenderer?: return null
            val paint = Paint()
            val a = context.obtainStyledAttributes(null, intArrayOf(
                    R.attr.thumLineColor
            ))
            paint.color = a.getColor(0, Color.TRANSPARENT)
            a.recycle()
            paint.strokeWidth = this.paint.strokeWidth
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            paint.strokeJoin = Paint.Join.ROUND
            paint.strokeCap = Paint.Cap.ROUND
            paint.pathEffect = DashPathEffect(floatArrayOf(20f, 10f, 5f, 10f), 0f)
            val bitmap = Bitmap.createBitmap((width), (height), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            for (i in renderer.paths.indices) {
                val group = renderer.paths[i]
                for (j in 0 until group.segmentCount) {
                    val path = group.getSegment(j).path
                    canvas.drawPath(path, paint)
                }
            }
            return bitmap
        }

    val paths: List<SvgRenderer.PathGroup>?
        get() = svgRenderer?.pathList

    fun addListener(listener: PathListener) {
        listeners.add(listener)
    }

    var svgRenderer: SvgRenderer? = null

    /**
     * Makes the next nextStep start again at step 0; percent and curStepPos keep their values
     * until then.
     */
    fun loadSvg(svgStr: String) {
        svgRenderer = SvgRenderer(context, svgStr)
        firstFrame = true
        segmentPos = 0
    }

    /**
     * A HashSet holds each listener once, in no set order.
     */
    private val listeners: MutableSet<PathListener> = HashSet()

    /**
     * Integer division: 6 of 10 steps gives 60/10 = 6, which counts as under; 7 of 10 does not.
     * With no renderer the divisor is 1.
     */
    fun isUnderThreshold(): Boolean {
        // (进度/总笔画数)*10 <7即为低于70%
        return ((actualUserPlayPos * 10) / (svgRenderer?.pathCount ?: 1))<7
    }

    fun nextStep(): Boolean {
        finishRequested = false
        if (!firstFrame) {
            // Marks the previous group as done, so onDraw stops drawing its partial stroke.
            setPercent(1f)
        }
        if (firstFrame) {
            curStepPos = 0
            firstFrame = false
        } else if (curStepPos >= (svgRenderer?.pathCount ?: 0) - 1) {
            // Records whether the stroke or the zoom was still running, so that the onStepFinished
            // pathCallback would have sent is still sent below.
            val stepInterrupted = getPathAnimator().isRunning || animator?.isRunning ?: false

            if (getPathAnimator().isRunning) {
                getPathAnimator().cancel()
                percent = 1f
                invalidate()
            }
            // A zoom still running is stopped without its end, which would start the stroke of
            // this step or report it finished once more.
            animator?.removeAllListeners()
            animator?.cancel()
            animateToCenter()

            (parent.parent as ScaleChildFrameLayout).hideHint()
            listeners.forEach {
                if (stepInterrupted) {
                    it.onStepFinished(svgRenderer?.pathList, curStepPos)
                }
                it.onFinished()
            }
            return true
        } else {
            // Skipping part-way through a step cancels it and reports the old step before
            // curStepPos moves on.
            if (getPathAnimator().isRunning || (animator?.isRunning == true)) {
                if (getPathAnimator().isRunning) {
                    getPathAnimator().cancel()
                }
                if (animator?.isRunning == true) {
                    // Without its end listener, so cancelling does not start the old step's stroke.
                    animator?.removeAllListeners()
                    animator?.cancel()
                }
                listeners.forEach {
                    it.onStepFinished(svgRenderer?.pathList, curStepPos)
                }
            }
            curStepPos++
        }
        zoomToFit()

        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (svgRenderer == null) return
        if (firstFrame) {
            // The filter clears the anti-alias and bitmap-filter flags for the full-drawing frame.
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            svgRenderer?.drawStrokes(paint.color, canvas)
        } else if (percent != 1f) {
            //绘制已写完笔画
            for (i in 0 until segmentPos) {

                canvas?.let {
                    try {
                        it.drawPath(svgRenderer!!.getPathGroup(curStepPos).getSegment(i).path, paint)
                    } catch (e: Exception) {
                    }
                }

            }
            //绘制正在写的段
            if (percent != 0f && !finishRequested) {
                canvas?.drawPath(path!!, paint)
                //根据父视图的平移和缩放计算提示笔的位置和角度

                val halfHeight = (height / 2).toFloat()
                // Maps the tip's y through the parent's translation and scale to a pen angle:
                // height 1000, scale 1, no translation and a tip at y 500 give tilt 22.5 and an
                // angle of -112.5.
                val shiftY = (parent as View).translationY / (parent as View).scaleY
                var tipOffset = halfHeight - shiftY
                tipOffset -= pos[1]
                val tilt = (halfHeight - tipOffset * (parent as View).scaleY) / height * 45

                val scaleChildFrameLayout = (parent as View).parent as ScaleChildFrameLayout
                scaleChildFrameLayout.moveHint(pos[0], pos[1], -90 - tilt)
            } else {
                (parent.parent as ScaleChildFrameLayout).hideHint()
            }
        }
    }

    /**
     * Cancels the stroke animation; the flag also stops the next zoom end from starting one.
     */
    fun requestFinish() {
        finishRequested = true
        stopPathAnimation()
    }

    /**
     * Jumps straight to a given step, sets both positions and reports that step as finished; the
     * zoom is not run.
     */
    fun setCurLinePos(curLinePos: Int) {
        firstFrame = false
        segmentPos = 0

        curStepPos = curLinePos
        actualUserPlayPos = curLinePos
        listeners.forEach {
            it.onStepFinished(svgRenderer?.pathList, curStepPos)
        }
    }

    fun setPercent(percent: Float) {
        this.percent = percent

        updatePath()
        invalidate()
    }

    fun isLoaded() = svgRenderer != null

    /**
     * actualUserPlayPos only moves here and in setCurLinePos, so isUnderThreshold uses the last
     * synced step.
     */
    fun syncUserPos() {
        actualUserPlayPos = curStepPos
    }
}
