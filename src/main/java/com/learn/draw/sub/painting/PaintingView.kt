/*
 * Hosts a square drawing surface made of stacked layer views and turns touch gestures into
 * strokes, bucket fills and chartlet taps. For most brushes, ACTION_DOWN posts a BrushDrawTask to
 * a private HandlerThread. That task pulls points from latestPoint until gestureDone is set, draws
 * them onto a top layer, crops the result into a cached stroke, then posts a merge to the main
 * thread and waits for it to finish. Bucket fills look up areas in an AreaMap built off the main
 * thread and come back through onStrokeReady. Undo history keeps one cropped bitmap per step in an
 * LruCache indexed by currentStep, baseStep and lastStep. Evicted steps are drawn into drawBitmap,
 * which redrawAll uses as the base before replaying the cached steps.
 */
package com.learn.draw.sub.painting

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.LruCache
import android.view.MotionEvent
import android.widget.FrameLayout
import com.learn.draw.sub.DrawConfig
import com.learn.draw.sub.R
import com.learn.draw.sub.brush.EraserBrush
import com.learn.draw.sub.brush.PathSmoothBrush
import com.learn.draw.sub.data.Action
import com.learn.draw.sub.data.ChartletData
import com.learn.draw.sub.data.Point
import com.learn.draw.sub.widget.AnimatorAdapter
import com.learn.draw.sub.widget.PenEnum
import java.util.Stack
import java.util.concurrent.atomic.AtomicReference
import drawing.Brush
import stroke.CachedStroke
import model.Picture
import model.Task
import app.thread.TaskExecutor
import app.export.AreaMap
import x3.PaintingEventListener
import listener.PathListener
import app.export.SvgRenderer
import app.BrushFactory
import app.ImageTinter

/**
 * Its overrides receive svg playback step events (onStepFinished, onFinished) and finished bucket
 * strokes (onStrokeReady) from the views it registers itself with.
 */
class PaintingView(context: Context) :
    FrameLayout(context),
    PathListener,
    ColoringTopView.Listener {
    /**
     * When true, ACTION_DOWN returns false and declines the gesture; it is set while the fill map
     * is rebuilt or an svg step plays, and cleared by buildFillMap or the svg callbacks.
     */
    private var touchClosed = false
    private var maskVisible = false
    private var paintingListener: PaintingEventListener? = null

    /**
     * Holds one Action per history step; undo moves the last Action onto undoRedoStack and redo
     * moves it back, so the two lists together track the steps up to lastStep.
     */
    var mData: ArrayList<Action>? = null
    var undoRedoStack = Stack<Action>()
    /**
     * Steps baseStep+1..currentStep are replayed from bitmapCache, steps above currentStep up to
     * lastStep are redoable, and everything at or below baseStep lives only in drawBitmap.
     */
    private var currentStep = 0
    private var baseStep = 0
    private var lastStep = 0
    /**
     * Keyed by step number for history and by toMaskKey for mask areas, sharing one memory budget.
     */
    private var bitmapCache: BitmapCache

    /**
     * Both are read from theme attributes in init; pickColor returns viewBgColor off-canvas and
     * blends canvasColor under the layers.
     */
    private var viewBgColor = 0
    private var canvasColor = 0
    /**
     * Set only on an eraser ACTION_DOWN, so the 200 ms chartlet check in ACTION_UP applies only to
     * quick eraser taps.
     */
    private var lastClickTime: Long = 0
    /**
     * pendingStroke/pendingAction and waitDraw form a handshake between the bucket result
     * (onStrokeReady) and ACTION_UP: whichever arrives second applies the stroke.
     */
    private var pendingStroke: CachedStroke? = null
    private var pendingAction: Action? = null
    private var waitDraw = false

    /**
     * Passed negated to AreaMap when the fill map is built or updated.
     */
    private var svgMode = false
    private var recording = false
    private val workerThread: HandlerThread
    private val workerHandler: Handler
    private val mainHandler: Handler

    private var coloringView: ColoringView? = null
    private var coloringTopView: ColoringTopView? = null
    private var maskView: MaskView? = null
    private var lineView: LineView? = null
    private var lineTopView: LineTopView? = null
    private var chartletView: ChartletView? = null
    private var svgView: SvgView? = null

    /**
     * drawBitmap is the history base: it is seeded with the line or fill bitmap and receives each
     * step evicted from bitmapCache.
     */
    private var drawCanvas: Canvas? = null
    private var drawBitmap: Bitmap? = null
    /**
     * Created on the first buildFillMap and updated on later calls; null until then, so bucket and
     * mask lookups do nothing before the first build.
     */
    private var fillMap: AreaMap? = null

    private var brush: Brush? = null
    var mBrushName: String? = null
    private var color = 0
    private var randomColor = false
    // Shared between the touch (main) thread and the brush worker's loops.
    private val latestPoint = AtomicReference<Point?>()
    /**
     * gestureDone ends the worker's point loop; touchCancelled makes the worker skip caching and
     * merging; both are volatile because the main thread writes them while the worker reads them.
     */
    @Volatile private var gestureDone = false
    @Volatile private var touchCancelled = false
    /**
     * The worker spins until the main thread sets this after merging, so it is reset to false
     * before the merge is posted.
     */
    @Volatile private var endSignaled = false
    /**
     * Lets only the first stroke after an undo or redo discard the redo steps; undo and redo reset
     * it.
     */
    private var pendingClear = false
    /**
     * Ratio of the internal fill/chartlet/mask bitmap size to the screen size, never above 1 here;
     * for example, a 1440 screen gives 1080/1440 = 0.75.
     */
    private var scale = 1f

    init {
        // The attribute array order decides the indices: index 0 is viewBg and index 1 is
        // canvasBg.
        val attr = context.obtainStyledAttributes(null, intArrayOf(R.attr.viewBg, R.attr.canvasBg))
        canvasColor = attr.getColor(1, 0)
        viewBgColor = attr.getColor(0, 0)
        attr.recycle()
        bitmapCache = BitmapCache()
        workerThread = HandlerThread("")
        // The thread must be started before its looper exists for the Handler below.
        workerThread.start()
        workerHandler = Handler(workerThread.looper)
        // The no-argument Handler binds to the constructing thread's looper, which is where the
        // worker posts merges and view flag changes.
        mainHandler = Handler()
        scale = if (DrawConfig.screenSize() > 1080) 1f * 1080 / DrawConfig.screenSize() else 1f
    }

    /**
     * Lazily builds the fill layer at screen*scale pixels, then scales it up by 1/scale around its
     * centre and shifts it by screen*(1-scale)/2 so it covers the full square. For example, with a
     * 1440 screen and scale 0.75, the 1080 view spans -180..1260 after scaling and 0..1440 after
     * the 180 shift.
     */
    private fun ensureColoringView() {
        if (coloringView == null) {
            val size = (DrawConfig.screenSize() * scale).toInt()
            coloringView = ColoringView(context, size).apply { scaleX = 1f / scale }
            coloringView!!.scaleY = 1f / scale
            coloringView!!.translationX = DrawConfig.screenSize() * (1 - scale) / 2
            coloringView!!.translationY = DrawConfig.screenSize() * (1 - scale) / 2
            coloringView!!.layoutParams = LayoutParams(size, size)
            // Index 0 keeps the fill layer beneath every other layer.
            addView(coloringView, 0)
        }
    }

    private fun ensureColoringTopView() {
        if (coloringTopView == null) {
            val size = (DrawConfig.screenSize() * scale).toInt()
            coloringTopView = ColoringTopView(context, size).apply { scaleX = 1f / scale }
            coloringTopView!!.scaleY = 1f / scale
            coloringTopView!!.translationX = DrawConfig.screenSize() * (1 - scale) / 2
            coloringTopView!!.translationY = DrawConfig.screenSize() * (1 - scale) / 2
            coloringTopView!!.layoutParams = LayoutParams(size, size)
            // Goes directly above the fill layer when it exists, otherwise at the bottom.
            val index = if (coloringView == null) 0 else 1
            addView(coloringTopView, index)
        }
    }

    private fun ensureLineView() {
        if (lineView == null) {
            lineView = LineView(context)
            lineView!!.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Inserted just above whichever coloring layers already exist.
            val index = (if (coloringView == null) 0 else 1) + (if (coloringTopView == null) 0 else 1)
            addView(lineView, index)
        }
    }

    private fun ensureLineTopView() {
        if (lineTopView == null) {
            lineTopView = LineTopView(context)
            lineTopView!!.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Inserted just below svgView, or else chartletView, so those stay above the line
            // preview; otherwise appended on top.
            if (svgView == null && chartletView == null) {
                addView(lineTopView)
            } else if (svgView != null) {
                addView(lineTopView, indexOfChild(svgView))
            } else {
                addView(lineTopView, indexOfChild(chartletView))
            }
        }
    }

    private fun ensureSvgView() {
        if (svgView == null) {
            svgView = SvgView(context)
            svgView!!.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Kept below chartletView when that exists.
            if (chartletView == null) {
                addView(svgView)
            } else {
                addView(svgView, indexOfChild(chartletView))
            }
        }
    }

    /**
     * Same scaled sizing and centring as the fill layer; appended so chartlets draw above every
     * other layer.
     */
    private fun ensureChartletView() {
        if (chartletView == null) {
            val size = (DrawConfig.screenSize() * scale).toInt()
            chartletView = ChartletView(context, size).apply { scaleX = 1f / scale }
            chartletView!!.scaleY = 1f / scale
            chartletView!!.translationX = DrawConfig.screenSize() * (1 - scale) / 2
            chartletView!!.translationY = DrawConfig.screenSize() * (1 - scale) / 2
            chartletView!!.layoutParams = LayoutParams(size, size)
            addView(chartletView)
        }
    }

    private fun ensureMaskView() {
        if (maskView == null) {
            val size = (DrawConfig.screenSize() * scale).toInt()
            maskView = MaskView(context, size).apply { scaleX = 1f / scale }
            maskView!!.scaleY = 1f / scale
            maskView!!.translationX = DrawConfig.screenSize() * (1 - scale) / 2
            maskView!!.translationY = DrawConfig.screenSize() * (1 - scale) / 2
            maskView!!.layoutParams = LayoutParams(size, size)
            // Placed directly above coloringTopView; if that view is absent, indexOfChild returns
            // -1 and the mask goes to index 0.
            addView(maskView, indexOfChild(coloringTopView) + 1)
        }
    }

    /**
     * Closes touch and marks the listener busy before queueing the fill-map build; buildFillMap
     * reopens touch and posts the busy reset.
     */
    private fun refreshAsync() {
        touchClosed = true
        paintingListener?.setBusy(true)
        TaskExecutor.runQueued({ buildFillMap(this) })
    }

    private fun toCacheKey(step: Int): Int = step

    // Mask areas share the cache with history steps; the flag bit keeps their keys apart.
    private fun toMaskKey(mask: Short): Int = mask.toInt() or 0x1000000

    /**
     * Scales the line bitmap to the internal size without filtering, then feeds it to the AreaMap
     * that bucket fills and mask lookups query at scaled coordinates.
     */
    private fun buildFillMap(view: PaintingView) {
        val line: Bitmap = view.lineView?.bitmap ?: return
        val size = (DrawConfig.screenSize() * view.scale).toInt()
        val scaled = Bitmap.createScaledBitmap(line, size, size, false)
        if (view.fillMap == null) {
            view.fillMap = AreaMap(scaled, !view.svgMode)
        } else {
            view.fillMap!!.update(scaled, !view.svgMode)
        }
        // The busy flag is cleared on the main thread, while touchClosed is cleared directly on
        // the build thread.
        view.mainHandler.post { finishRefresh(view) }
        view.touchClosed = false
    }

    private fun finishRefresh(view: PaintingView) {
        view.paintingListener?.setBusy(false)
    }

    /**
     * Forces a square of screenSize on each side, whatever the parent's measure specs ask for.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = DrawConfig.screenSize()
        setMeasuredDimension(size, size)
    }

    /**
     * Tests bit 24, the bit toMaskKey sets.
     */
    private fun isMaskKey(cacheKey: Int): Boolean = (cacheKey and 0x1000000) == 0x1000000

    /**
     * Fades the fill and chartlet layers together, driven by the switchMode animator.
     */
    private fun applyFadeAlpha(view: PaintingView, animator: ValueAnimator) {
        val alpha = animator.animatedValue as Float
        view.coloringView?.alpha = alpha
        view.chartletView?.alpha = alpha
    }

    /**
     * Runs one whole gesture on the worker thread. The worker handles one task at a time, so a new
     * gesture's task starts only after the previous task's merge wait ends. A fresh brush is
     * created from mBrushName for each gesture.
     */
    private inner class BrushDrawTask(private val firstPoint: Point) : Runnable {
        override fun run() {
            val currentBrushName = mBrushName ?: return
            brush = BrushFactory.createBrush(context, currentBrushName) ?: return
            // A line top canvas means line mode, where the brush draws on a layer at screen size;
            // in coloring mode the base scale is set instead because the coloring bitmaps are
            // scale times smaller.
            brush?.setUsesLayer(lineTopView?.canvas != null)
            if (lineTopView?.canvas == null) brush?.setBaseScale(scale)
            val targetCanvas = lineTopView?.canvas ?: coloringTopView?.canvas
            if (brush == null || targetCanvas == null) return

            // The update flags are turned on from the main thread; they are turned off again from
            // this thread after the loop.
            mainHandler.post {
                lineTopView?.setUpdateWithoutStop(true)
                coloringTopView?.setUpdateWithoutStop(true)
            }
            // Only the first stroke after an undo or redo drops the redo steps, so strokes that
            // follow do not clear them again.
            if (!pendingClear) {
                clearRedoSteps()
                pendingClear = true
            }
            (brush as? EraserBrush)?.let { eraser ->
                if (svgView != null) {
                    eraser.buildShader(svgView?.paths, svgView?.curStepPos, width, height)
                } else {
                    eraser.resetShader()
                }
            }
            brush?.setScale(scaleX)
            brush?.color = (if (randomColor) ImageTinter.randomColor(context) else color)
            // The first point only seeds the brush; drawing happens when later points make
            // addPoint return true.
            brush?.addPoint(firstPoint)
            // Consume the points the touch thread hands over until the gesture ends.
            while (!gestureDone) {
                // Taken and cleared in one step, so a point stored meanwhile is not lost.
                val point = latestPoint.getAndSet(null)
                if (point != null) {
                    if (brush?.addPoint(point) == true) {
                        brush?.drawWithGesture(targetCanvas)
                    }
                }
            }
            // Drops any point stored after the last poll so the next gesture cannot start with it.
            latestPoint.set(null)
            // finish followed by one last draw flushes the stroke's tail onto the target canvas.
            brush?.finish()
            brush?.drawWithGesture(targetCanvas)
            lineTopView?.setUpdateWithoutStop(false)
            coloringTopView?.setUpdateWithoutStop(false)
            // With the mask shown, four CLEAR rectangles wipe everything outside the control
            // rectangle: left strip, top strip, right strip and bottom strip, which together cover
            // the outside without gaps. A DST_IN pass then keeps only pixels where the area bitmap
            // is opaque. For example, an area at (100,50) sized 200x100 keeps 100..300 by 50..150.
            if (coloringTopView != null && maskVisible && maskView?.ctrlBitmap != null) {
                brush?.actionNode?.areaCtrl = true
                val clearPaint = Paint().apply {
                    color = Color.BLACK
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                }
                val ctrl = maskView!!.ctrlBitmap!!
                val left = ctrl.x.toFloat()
                val top = ctrl.y.toFloat()
                val right = (ctrl.x + ctrl.bitmap.width).toFloat()
                val bottom = (ctrl.y + ctrl.bitmap.height).toFloat()
                // A missing canvas falls back to 1 so the rectangles stay defined.
                val width = coloringTopView?.canvas?.width ?: 1
                val height = coloringTopView?.canvas?.height ?: 1
                coloringTopView?.canvas?.drawRect(0f, 0f, left, bottom, clearPaint)
                coloringTopView?.canvas?.drawRect(left, 0f, width.toFloat(), top, clearPaint)
                coloringTopView?.canvas?.drawRect(right, top, width.toFloat(), height.toFloat(), clearPaint)
                coloringTopView?.canvas?.drawRect(0f, bottom, right, height.toFloat(), clearPaint)
                clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                coloringTopView?.canvas?.drawBitmap(ctrl.bitmap, ctrl.x.toFloat(), ctrl.y.toFloat(), clearPaint)
                // Shrinks the stroke bounds to the control rectangle so the cached crop covers
                // only the allowed area.
                if (left > brush!!.minX) brush!!.minX = left
                if (right < brush!!.maxX) brush!!.maxX = right
                if (top > brush!!.minY) brush!!.minY = top
                if (bottom < brush!!.maxY) brush!!.maxY = bottom
            }
            var changed = false
            // Bounds are compared after truncation, so a stroke needs at least one whole pixel in
            // each axis; for example, minX 10.2 and maxX 10.9 both truncate to 10 and nothing is
            // cached. A cancelled gesture is never cached.
            if (brush!!.maxX.toInt() > brush!!.minX.toInt() &&
                brush!!.maxY.toInt() > brush!!.minY.toInt() &&
                !touchCancelled
            ) {
                cacheBrushStroke()
                changed = true
            }
            recording = true
            // Reset before posting, so the wait below blocks until this merge has actually run.
            endSignaled = false
            mainHandler.post {
                // The merge uses a float comparison, so it can run even when cacheBrushStroke was
                // skipped; the listener is told only when a step was cached.
                if (brush!!.maxX >= brush!!.minX && !touchCancelled) {
                    if (lineTopView != null) {
                        // Eraser strokes are merged with DST_OUT so they remove line pixels
                        // instead of painting over them.
                        val mergePaint = if (brush is EraserBrush) {
                            Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
                        } else {
                            null
                        }
                        lineView?.canvas?.drawBitmap(lineTopView!!.bitmap!!, 0f, 0f, mergePaint)
                        lineView?.invalidate()
                    }
                    val topBitmap = coloringTopView?.bitmap
                    if (topBitmap != null && !topBitmap.isRecycled) {
                        coloringView?.canvas?.drawBitmap(coloringTopView!!.bitmap!!, 0f, 0f, null)
                        coloringView?.invalidate()
                    }
                    if (changed) {
                        paintingListener?.onStrokeChanged()
                        if (svgView != null) paintingListener?.onSvgUpdated()
                    }
                }
                // The top layers are cleared only after their content has been copied into the
                // lower layers.
                maskView?.hide()
                lineTopView?.clear()
                coloringTopView?.clear()
                endSignaled = true
            }
            // Wait until the main thread has merged the stroke.
            while (!endSignaled) SystemClock.sleep(10)
        }
    }

    /**
     * The budget in KB is 60% of the heap still obtainable (max minus total plus free). For
     * example, 256 MB max, 100 MB total and 20 MB free give 176 MB, that is 180224 KB, and 108134
     * KB after the 6/10 scaling.
     */
    private inner class BitmapCache : LruCache<Int, CachedStroke>(
        ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1024).toInt() * 6 / 10
    ) {
        /**
         * Set only during clearCache, so a full clear discards entries without drawing them into
         * drawBitmap.
         */
        private var evicting = false

        fun clearCache() {
            evicting = true
            evictAll()
            evicting = false
        }

        /**
         * Measured in KB to match the budget; for example, a 200x100 ARGB_8888 crop has 800 row
         * bytes, so 80000 / 1024 = 78.
         */
        override fun sizeOf(key: Int?, value: CachedStroke?): Int {
            return (value?.bitmap?.rowBytes ?: 0) * (value?.bitmap?.height ?: 0) / 1024
        }

        // Evicted history steps are baked into the base bitmap; mask entries are skipped.
        override fun entryRemoved(
            isEvicted: Boolean,
            key: Int?,
            oldValue: CachedStroke?,
            newValue: CachedStroke?
        ) {
            // Explicit remove() calls and replacing puts are not evictions, so they never reach
            // drawBitmap; a null key is treated as a mask key and skipped.
            if (!isEvicted || evicting || isMaskKey(key ?: 0x1000000)) return
            if (oldValue == null) return
            // Moves the history base up to the evicted step, so redrawAll replays only the steps
            // after it.
            baseStep = key!!
            // When no base exists yet, one is created at the view's current size.
            if (drawCanvas == null) {
                drawBitmap =
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                drawCanvas = Canvas(drawBitmap!!)
            }
            if (!oldValue.bitmap.isRecycled) {
                // An eraser step erases with DST_OUT, as redrawAll replays it.
                val paint = if (oldValue.isEraser) Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) } else null
                drawCanvas?.drawBitmap(oldValue.bitmap, oldValue.x.toFloat(), oldValue.y.toFloat(), paint)
            }
        }
    }

    /**
     * The mask layer is kept only while the mask is shown or the bucket is selected; otherwise it
     * is removed and destroyed, and when kept it stays invisible until a touch sets its area.
     */
    fun setBrushName(name: String?) {
        mBrushName = name
        if (!(maskVisible || PenEnum.Bucket.clsName == mBrushName)) {
            removeView(maskView)
            maskView?.destroy()
            maskView = null
        } else {
            ensureMaskView()
            maskView?.visibility = INVISIBLE
        }
    }

    val lineBitmap: Bitmap?
        get() = lineView?.bitmap
    val coloringBitmap: Bitmap?
        get() = coloringView?.bitmap
    val chartletData: ArrayList<ChartletData>
        get() = chartletView?.data ?: ArrayList()

    /**
     * Reports the svg playback position only in line mode, that is with no fill layer and an svg
     * view present; otherwise -1.
     */
    val lineModePos: Int
        get() {
            if (coloringView == null) {
                svgView?.let { return it.actualUserPlayPos }
            }
            return -1
        }
    var closeTouch: Boolean
        get() = touchClosed
        set(close) {
            touchClosed = close
        }

    /**
     * Builds a square thumbnail at the dialog image size from the canvas colour, then the fill
     * bitmap (or the svg preview when there is no fill), the line bitmap and the chartlets, each
     * scaled from its full square to the thumbnail.
     */
    val preBitmap: Bitmap
        get() {
            val size = resources.getDimensionPixelSize(R.dimen.dialog_img_width)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val attr = context.obtainStyledAttributes(null, intArrayOf(R.attr.canvasBg))
            canvas.drawColor(attr.getColor(0, 0))
            attr.recycle()
            // The draw filter adds anti-aliasing and bitmap filtering to every scaled draw on this
            // canvas.
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            val src = Rect(0, 0, DrawConfig.screenSize(), DrawConfig.screenSize())
            val dst = Rect(0, 0, size, size)
            val fillBitmap = coloringView?.bitmap
            if (fillBitmap != null && !fillBitmap.isRecycled) {
                // The layers are square, so the width serves as both source dimensions.
                src.set(0, 0, fillBitmap.width, fillBitmap.width)
                canvas.drawBitmap(fillBitmap, src, dst, null)
            } else if (svgView?.isLoaded() == true) {
                val svgBitmap = svgView?.preViewSvgBitmap
                if (svgBitmap != null && !svgBitmap.isRecycled) {
                    canvas.drawBitmap(svgBitmap, src, dst, null)
                }
            }
            val line = lineView?.bitmap
            if (line != null && !line.isRecycled) {
                src.set(0, 0, line.width, line.width)
                canvas.drawBitmap(line, src, dst, null)
            }
            val chartlets = chartletView?.bitmap
            if (chartlets != null && !chartlets.isRecycled) {
                src.set(0, 0, chartlets.width, chartlets.width)
                canvas.drawBitmap(chartlets, src, dst, null)
            }
            return bitmap
        }

    /**
     * Changes the mask layer only in coloring mode; otherwise it just records the flag for a later
     * switchMode.
     */
    fun setMaskVisible(show: Boolean) {
        maskVisible = show
        if (coloringTopView != null) {
            if (!(show || PenEnum.Bucket.clsName == mBrushName)) {
                removeView(maskView)
                maskView?.destroy()
                maskView = null
            } else {
                ensureMaskView()
                maskView?.visibility = INVISIBLE
            }
        }
    }

    /**
     * Stops the worker thread, ignoring any exception from quit, then destroys every layer view
     * and drops the references; svgView only has its path animation paused.
     */
    fun release() {
        try {
            workerThread.quit()
        } catch (e: Exception) {
        }
        coloringTopView?.destroy()
        coloringView?.destroy()
        lineView?.destroy()
        lineTopView?.destroy()
        chartletView?.destroy()
        maskView?.destroy()
        svgView?.pausePathAnimation()
        coloringTopView = null
        coloringView = null
        lineView = null
        lineTopView = null
        chartletView = null
        maskView = null
        svgView = null
    }

    fun setPaintingListener(listener: PaintingEventListener) {
        paintingListener = listener
    }

    fun setColor(color: Int, randomColor: Boolean) {
        this.color = color
        this.randomColor = randomColor
    }

    /**
     * Chooses a mode. An unfinished task opens line mode with svg playback. A finished task opens
     * coloring mode from the saved fill. No task with taskStyle 2 opens coloring mode from svg
     * line data. Any other call opens line mode from the svg. Any old base bitmap is recycled
     * first when a task is given.
     */
    fun setData(pic: Picture, task: Task?, taskStyle: Int) {
        if (task != null) {
            val drawSize = DrawConfig.screenSize()
            if (drawBitmap != null && !drawBitmap!!.isRecycled) {
                drawBitmap?.recycle()
                drawBitmap = null
                drawCanvas = null
            }
            if (!task.isFinished) {
                ensureLineView()
                ensureLineTopView()
                ensureSvgView()
                lineView?.setData(task.linePath)
                svgView?.loadSvg(pic.content)
                // Both the line layer and this view listen to svg steps; this view uses them to
                // reopen touch.
                svgView?.addListener(lineView as PathListener)
                svgView?.addListener(this@PaintingView)
                svgView?.setCurLinePos(task.curLinePos)
                mData = task.paintingActions
                drawBitmap = Bitmap.createBitmap(drawSize, drawSize, Bitmap.Config.ARGB_8888)
                drawCanvas = Canvas(drawBitmap!!)
                // Seeding the base with the line art means undoing back to baseStep still shows
                // it.
                drawCanvas!!.drawBitmap(lineView!!.bitmap!!, 0f, 0f, null)
                // Touch stays closed until an svg step callback reopens it.
                touchClosed = true
            } else {
                if (task.fillPath != null) {
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(task.fillPath, options)
                    if (options.outWidth > 0) {
                        // inJustDecodeBounds reads only the size. scale follows the saved fill
                        // bitmap's width so that touch coordinates map onto it; for example, 1080
                        // saved on a 1440 screen gives 0.75. No decodable fill (outWidth 0, or -1
                        // when the decode fails) keeps the current scale.
                        scale = 1f * options.outWidth / DrawConfig.screenSize()
                    }
                }
                ensureColoringView()
                ensureColoringTopView()
                ensureLineView()
                svgMode = task.isStarted
                coloringView?.setData(task.fillPath)
                lineView?.setData(task.linePath)
                mData = task.paintingActions
                val chartlets = task.chartletItems
                // The chartlet layer is created only when the task has chartlets.
                if (chartlets.size > 0) {
                    ensureChartletView()
                    chartletView?.setData(chartlets, scale)
                }
                // The base is sized to the fill bitmap, since coloring-mode strokes are cropped at
                // that scaled size.
                drawBitmap = Bitmap.createBitmap(
                    coloringView!!.bitmap!!.width,
                    coloringView!!.bitmap!!.height,
                    Bitmap.Config.ARGB_8888
                )
                drawCanvas = Canvas(drawBitmap!!)
                drawCanvas!!.drawBitmap(coloringView!!.bitmap!!, 0f, 0f, null)
                // The fill map must exist before bucket fills and mask taps can find areas.
                refreshAsync()
            }
        } else if (taskStyle == 2) {
            ensureColoringView()
            ensureColoringTopView()
            ensureLineView()
            svgMode = true
            lineView?.setSvgData(pic.content)
            mData = ArrayList()
            refreshAsync()
        } else {
            ensureLineView()
            ensureLineTopView()
            ensureSvgView()
            svgView?.loadSvg(pic.content)
            svgView?.addListener(lineView as PathListener)
            svgView?.addListener(this@PaintingView)
            mData = ArrayList()
            touchClosed = true
        }
    }

    /**
     * Switching drops all cached history without drawing it into the base, resets every step
     * counter to 0 and rebuilds drawBitmap from the target layer's current content, so undo cannot
     * cross a mode switch.
     */
    fun switchMode(toColoring: Boolean) {
        if (lineView?.destroyed == true) return
        if (coloringView?.destroyed == true) return
        // clearCache is used rather than evictAll so the entries are not drawn into the old base.
        if (bitmapCache.size() > 0) bitmapCache.clearCache()
        currentStep = 0
        lastStep = currentStep
        baseStep = currentStep
        if (toColoring) {
            removeView(lineTopView)
            lineTopView?.destroy()
            lineTopView = null
            ensureColoringView()
            ensureColoringTopView()
            setMaskVisible(maskVisible)
            refreshAsync()
            // A size mismatch means the base cannot be reused; for example, a 1440 line bitmap
            // against a 1080 fill bitmap at scale 0.75.
            val src = lineView!!.bitmap!!.width
            val dst = coloringView!!.bitmap!!.width
            if (src != dst) {
                if (drawBitmap != null && !drawBitmap!!.isRecycled) drawBitmap?.recycle()
                drawBitmap = null
            }
            if (drawBitmap == null) {
                drawBitmap = Bitmap.createBitmap(
                    coloringView!!.bitmap!!.width,
                    coloringView!!.bitmap!!.height,
                    Bitmap.Config.ARGB_8888
                )
                drawCanvas = Canvas(drawBitmap!!)
            } else {
                // A reused base is cleared before the fill layer is copied in.
                drawCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
            }
            drawCanvas?.drawBitmap(coloringView!!.bitmap!!, 0f, 0f, null)
        } else {
            // Line mode needs the existing fill layer for the size check, even though only its top
            // layer is removed.
            removeView(coloringTopView)
            coloringTopView?.destroy()
            coloringTopView = null
            ensureLineTopView()
            val src = lineView!!.bitmap!!.width
            val dst = coloringView!!.bitmap!!.width
            if (src != dst) {
                if (drawBitmap != null && !drawBitmap!!.isRecycled) drawBitmap?.recycle()
                drawBitmap = null
            }
            if (drawBitmap == null) {
                drawBitmap = Bitmap.createBitmap(
                    lineView!!.bitmap!!.width,
                    lineView!!.bitmap!!.height,
                    Bitmap.Config.ARGB_8888
                )
                drawCanvas = Canvas(drawBitmap!!)
            } else {
                drawCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
            }
            drawCanvas?.drawBitmap(lineView!!.bitmap!!, 0f, 0f, null)
        }
        // Fades the fill and chartlet layers from 0 to 1 when entering coloring and from 1 to 0
        // when leaving, over 200 ms.
        val animator =
            ValueAnimator.ofFloat(
                if (toColoring) 0f else 1f,
                if (toColoring) 1f else 0f
            )
        animator.addUpdateListener { animation: ValueAnimator -> applyFadeAlpha(this, animation) }
        animator.duration = 200
        animator.addListener(object : AnimatorAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Made visible at the start so the fade-in can be seen; hidden only at the end so
                // the fade-out completes first. redrawAll and pickColor use this visibility to
                // tell the modes apart.
                if (toColoring) {
                    coloringView?.visibility = VISIBLE
                    chartletView?.visibility = VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!toColoring) {
                    coloringView?.visibility = INVISIBLE
                    chartletView?.visibility = INVISIBLE
                }
            }
        })
        animator.start()
    }

    /**
     * Closes touch before asking the svg to advance; onStepFinished reopens it, and the result is
     * false when there is no svg view.
     */
    fun tryStartPlayback(): Boolean {
        touchClosed = true
        return svgView?.nextStep() ?: false
    }

    override fun onStepFinished(paths: List<SvgRenderer.PathGroup>?, pos: Int) {
        touchClosed = false
        paintingListener?.onPathChanged()
    }

    /**
     * Once playback ends, touch reopens, the listener is told to clear, and the svg layer is
     * removed and dropped.
     */
    override fun onFinished() {
        touchClosed = false
        paintingListener?.onClear()
        removeView(svgView)
        svgView = null
    }

    /**
     * If ACTION_UP already happened (waitDraw), the stroke is applied at once; otherwise it is
     * held for ACTION_UP.
     */
    override fun onStrokeReady(stroke: CachedStroke, action: Action) {
        if (waitDraw) {
            applyStroke(stroke, action)
            waitDraw = false
        } else {
            pendingStroke = stroke
            pendingAction = action
        }
    }

    /**
     * Commits a bucket fill as a history step: it records the action, paints the crop onto the
     * fill layer, clears the preview and caches the crop under the new step.
     */
    private fun applyStroke(stroke: CachedStroke, action: Action) {
        mData?.add(action)
        coloringView?.canvas?.drawBitmap(
            stroke.bitmap,
            stroke.x.toFloat(),
            stroke.y.toFloat(),
            null
        )
        coloringView?.invalidate()
        coloringTopView?.clear()
        currentStep++
        lastStep = currentStep
        bitmapCache.put(toCacheKey(currentStep), stroke)
        paintingListener?.onStrokeChanged()
    }

    /**
     * Discards redo history. For example, currentStep 3 and lastStep 5 remove steps 4 and 5;
     * remove() is not an eviction, so nothing is drawn into the base.
     */
    private fun clearRedoSteps() {
        undoRedoStack.clear()
        var step = currentStep + 1
        while (step <= lastStep) {
            bitmapCache.remove(toCacheKey(step))
            step++
        }
        lastStep = currentStep
    }

    /**
     * Records the brush action, then crops the top layer (the line top in line mode, else the
     * coloring top) to the brush bounds, clamped to 0..min(view size, bitmap size). The crop is
     * cached as the next step. For example, minX -5, maxX 120, minY 10.7 and maxY 60.2 crop x 0
     * width 120, y 10 height 49.
     */
    private fun cacheBrushStroke() {
        val currentBrush = brush ?: return
        mData?.add(currentBrush.actionNode)
        val topBitmap = lineTopView?.bitmap ?: coloringTopView?.bitmap ?: return
        val maxWidth = minOf(width, topBitmap.width).toFloat()
        val maxHeight = minOf(height, topBitmap.height).toFloat()
        val minX = if (currentBrush.minX > 0) currentBrush.minX else 0f
        val minY = if (currentBrush.minY > 0) currentBrush.minY else 0f
        val maxX = if (currentBrush.maxX < maxWidth) currentBrush.maxX else maxWidth
        val maxY = if (currentBrush.maxY < maxHeight) currentBrush.maxY else maxHeight
        val clipWidth = (maxX - minX).toInt()
        val clipHeight = (maxY - minY).toInt()
        if (clipWidth > 0 && clipHeight > 0) {
            val clipX = minX.toInt()
            val clipY = minY.toInt()
            val bitmap = Bitmap.createBitmap(topBitmap, clipX, clipY, clipWidth, clipHeight)
            val cacheStroke = CachedStroke(clipX.toFloat(), clipY.toFloat(), bitmap, currentBrush is EraserBrush)
            currentStep++
            lastStep = currentStep
            bitmapCache.put(toCacheKey(currentStep), cacheStroke)
        }
    }

    /**
     * Rebuilds the visible layer (the line layer unless the fill layer is visible) by clearing it,
     * drawing the base, then replaying steps baseStep+1..currentStep, with eraser steps using
     * DST_OUT.
     */
    private fun redrawAll() {
        val targetCanvas = if (coloringView == null || coloringView!!.visibility != VISIBLE) {
            lineView?.canvas
        } else {
            coloringView!!.canvas
        }
        targetCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
        if (drawBitmap != null && targetCanvas != null) {
            targetCanvas.drawBitmap(drawBitmap!!, 0f, 0f, null)
        }
        var step = baseStep + 1
        while (step in 1..currentStep) {
            val cachedStroke = bitmapCache[toCacheKey(step)]
            if (cachedStroke == null) {
                // A missing entry ends the history at the previous step.
                lastStep = step - 1
                currentStep = lastStep
                // Skipping step++ still ends the loop, because step now exceeds currentStep; for
                // example, base 2 and current 6 with step 4 missing leave current at 3.
                continue
            }
            if (cachedStroke.isEraser) {
                val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
                targetCanvas?.drawBitmap(cachedStroke.bitmap, cachedStroke.x.toFloat(), cachedStroke.y.toFloat(), paint)
            } else {
                targetCanvas?.drawBitmap(cachedStroke.bitmap, cachedStroke.x.toFloat(), cachedStroke.y.toFloat(), null)
            }
            step++
        }
        // Views are invalidated only when this runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (coloringView == null || coloringView!!.visibility != VISIBLE) {
                lineView?.invalidate()
            } else {
                coloringView!!.invalidate()
            }
        }
    }

    /**
     * Returns 1 when nothing is left to undo, 2 when this undo reached the base, and 3 when more
     * remain; for example, base 0 and current 1 returns 2.
     */
    fun undo(): Int {
        if (currentStep == baseStep) return 1
        // The next stroke after an undo must clear the redo steps again.
        pendingClear = false
        --currentStep
        mData?.let { undoRedoStack.push(it.removeAt(it.size - 1)) }
        redrawAll()
        return if (currentStep == baseStep) 2 else 3
    }

    /**
     * Mirrors undo: 1 when nothing is left to redo, 2 when this reached lastStep, 3 otherwise; the
     * popped Action goes back onto mData.
     */
    fun redo(): Int {
        if (currentStep == lastStep) return 1
        pendingClear = false
        ++currentStep
        mData?.add(undoRedoStack.pop())
        redrawAll()
        return if (currentStep == lastStep) 2 else 3
    }

    // Blends the canvas background, the fill layer and the line layer at the given point.
    fun pickColor(x: Int, y: Int): Int {
        // Negative coordinates give the view background, and a missing or destroyed layer gives
        // black.
        if (x < 0 || y < 0) return viewBgColor
        if (lineView == null || lineView!!.destroyed) return Color.BLACK
        if (coloringView == null || coloringView!!.destroyed) return Color.BLACK
        // The line bitmap is sampled at screen coordinates and the fill bitmap at scaled
        // coordinates, since the fill layer is scale times smaller.
        val scaledX = (x * scale).toInt()
        val scaledY = (y * scale).toInt()
        if (x >= lineView!!.bitmap!!.width || y >= lineView!!.bitmap!!.height) return viewBgColor
        val linePixel = lineView?.bitmap?.getPixel(x, y) ?: 0
        var fillPixel = 0
        if (coloringView?.visibility == VISIBLE &&
            scaledX < coloringView!!.bitmap!!.width &&
            scaledY < coloringView!!.bitmap!!.height
        ) {
            fillPixel = coloringView!!.bitmap!!.getPixel(scaledX, scaledY)
        }
        val fillAlpha = Color.alpha(fillPixel)
        val lineAlpha = Color.alpha(linePixel)
        // The line is composited over the fill, which is composited over the canvas colour. For
        // example, with white canvas, half-opaque red fill (alpha 128) and no line, red gives
        // about 255*0.498 + 255*0.502 = 255 and green about 127. The result alpha is always 255.
        val bgWeight = (255 - fillAlpha) / 255f
        val lineGap = (255 - lineAlpha) / 255f
        val fillWeight = fillAlpha / 255f
        val lineWeight = lineAlpha / 255f
        return Color.argb(
            255,
            (Color.red(canvasColor) * bgWeight * lineGap + Color.red(fillPixel) * fillWeight * lineGap +
                Color.red(linePixel) * lineWeight).toInt(),
            (Color.green(canvasColor) * bgWeight * lineGap + Color.green(fillPixel) * fillWeight * lineGap +
                Color.green(linePixel) * lineWeight).toInt(),
            (Color.blue(canvasColor) * bgWeight * lineGap + Color.blue(fillPixel) * fillWeight * lineGap +
                Color.blue(linePixel) * lineWeight).toInt()
        )
    }

    fun stopSvg() {
        svgView?.requestFinish()
    }

    /**
     * Returns false on ACTION_DOWN to decline a gesture: when touch is closed, when a fixed bucket
     * colour repeats in the same area, or when a mask tap misses every area. lastEvent supplies
     * the historical points for the smoothed brush.
     */
    fun handleTouch(event: MotionEvent?, lastEvent: MotionEvent): Boolean {
        if (event == null) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (touchClosed) return false
                // A bucket stroke still waiting from the previous gesture is committed before the
                // new one begins.
                if (waitDraw) {
                    coloringTopView?.commitPending()
                    waitDraw = false
                }
                // Bucket taps are compared with the last bucket action's area. A random colour
                // gets up to six tries to differ from the last colour, while a fixed colour that
                // repeats in the same area declines the tap.
                if (PenEnum.Bucket.clsName == mBrushName) {
                    var fillColor = if (randomColor) ImageTinter.randomColor(context) else color
                    if (mData != null && mData!!.isNotEmpty()) {
                        val lastAction = mData!![mData!!.size - 1]
                        if (lastAction.brushName == PenEnum.Bucket.clsName) {
                            val lastPoint = lastAction.points[0]
                            val tapArea =
                                fillMap?.idAt((event.x * scale).toInt(), (event.y * scale).toInt())
                                    ?.toInt()
                            val lastArea =
                                fillMap?.idAt((lastPoint.x * scale).toInt(), (lastPoint.y * scale).toInt())
                                    ?.toInt()
                            if (tapArea == lastArea) {
                                if (randomColor) {
                                    for (attempt in 0..5) {
                                        fillColor = ImageTinter.randomColor(context)
                                        if (fillColor != lastAction.color) break
                                    }
                                } else if (fillColor == lastAction.color) {
                                    return false
                                }
                            }
                        }
                    }
                    // Areas are looked up at scaled coordinates; paintAt shows the fill and
                    // reports the finished stroke back through onStrokeReady.
                    val stroke = fillMap?.createStroke(
                        (event.x * scale).toInt(),
                        (event.y * scale).toInt(),
                        fillColor
                    )
                    if (stroke != null) {
                        val action = Action(mBrushName!!)
                        action.points.add(Point(event.x, event.y, System.currentTimeMillis()))
                        action.color = fillColor
                        coloringTopView?.paintAt(
                            event.x * scale,
                            event.y * scale,
                            stroke,
                            action,
                            this
                        )
                    }
                    // Resets the pending pair and cancel flag that ACTION_UP and onStrokeReady
                    // rely on.
                    pendingAction = null
                    pendingStroke = null
                    touchCancelled = false
                    return true
                }
                // Wand taps only hit-test chartlets; setting gestureDone makes the following moves
                // do nothing.
                if (PenEnum.Wand.clsName == mBrushName) {
                    ensureChartletView()
                    val result = chartletView?.tapAt(event, scale)
                    when (result) {
                        true -> paintingListener?.onChartletTouched()
                        false -> paintingListener?.onWandMiss()
                        else -> {}
                    }
                    gestureDone = true
                    return true
                }
                if (PenEnum.Eraser.clsName == mBrushName) lastClickTime = System.currentTimeMillis()
                // The smoothed brush draws on the main thread during ACTION_MOVE instead of going
                // through the worker, and commits its stroke in ACTION_UP.
                if (PenEnum.PathSmooth.clsName == mBrushName) {
                    brush = PathSmoothBrush(context)
                    brush!!.setUsesLayer(true)
                    brush?.addPoint(Point(event.x, event.y, System.currentTimeMillis()))
                    brush?.setScale(scaleX)
                    brush?.color = (if (randomColor) ImageTinter.randomColor(context) else color)
                    parent.requestDisallowInterceptTouchEvent(true)
                    gestureDone = false
                    touchCancelled = false
                    return true
                }
                // Clears the handoff slot and both flags before the worker task starts reading
                // them.
                latestPoint.set(null)
                gestureDone = false
                touchCancelled = gestureDone
                // With the mask shown, a tap must land in a non-zero area. That area's bitmap is
                // built once and then reused from the shared cache under its mask key.
                if (maskVisible && coloringTopView != null) {
                    val mapId = fillMap?.idAt((event.x * scale).toInt(), (event.y * scale).toInt())
                    if (mapId == null || mapId.toInt() == 0) return false
                    var maskData = bitmapCache[toMaskKey(mapId)]
                    if (maskData == null) {
                        maskData = fillMap!!.strokeOf(mapId)
                        bitmapCache.put(toMaskKey(mapId), maskData)
                    }
                    maskView?.setCtrlArea(coloringView!!.bitmap!!, maskData!!)
                }
                workerHandler.post(
                    BrushDrawTask(
                        Point(
                            event.x,
                            event.y,
                            System.currentTimeMillis()
                        )
                    )
                )
                // Stops ancestors from taking over the gesture while a stroke is drawn.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }

            // Only the smoothed brush consumes every historical sample, mapped through the parent
            // and sharing one timestamp. Other brushes store just the newest point, so a move not
            // yet taken by the worker is replaced.
            MotionEvent.ACTION_MOVE -> {
                if (gestureDone) return true
                val timestamp = System.currentTimeMillis()
                if (brush is PathSmoothBrush) {
                    if (lastEvent.historySize > 0) {
                        val size = lastEvent.historySize
                        for (index in 0 until size) {
                            brush?.addPoint(
                                (parent as ScaleChildFrameLayout).mapToPoint(
                                    lastEvent.getHistoricalX(index),
                                    lastEvent.getHistoricalY(index),
                                    timestamp
                                )
                            )
                        }
                    }
                    brush?.addPoint(Point(event.x, event.y, timestamp))
                    brush?.drawWithGesture(lineTopView?.canvas)
                    lineTopView?.invalidate()
                } else {
                    latestPoint.set(Point(event.x, event.y, timestamp))
                }
                return true
            }

            // A bucket stroke is applied here if its result has already arrived; otherwise
            // waitDraw lets onStrokeReady apply it.
            MotionEvent.ACTION_UP -> {
                if (PenEnum.Bucket.clsName == mBrushName) {
                    if (pendingStroke != null && pendingAction != null && !touchCancelled) {
                        applyStroke(pendingStroke!!, pendingAction!!)
                    } else {
                        waitDraw = true
                    }
                }
                // A quick eraser tap on a chartlet is treated as a chartlet touch and cancels the
                // stroke.
                if (System.currentTimeMillis() - lastClickTime < 200) {
                    if (chartletView?.consumeTouch(event, scale) == true) {
                        paintingListener?.onChartletTouched()
                        touchCancelled = true
                        gestureDone = true
                        return true
                    }
                }
                if (!gestureDone) {
                    svgView?.syncUserPos()
                }
                // Commits the smoothed stroke on the main thread only when it spans at least one
                // whole pixel each way and was not cancelled; the brush is dropped in any case.
                if (brush is PathSmoothBrush) {
                    if (brush!!.maxX.toInt() > brush!!.minX.toInt() &&
                        brush!!.maxY.toInt() > brush!!.minY.toInt()
                    ) {
                        if (!touchCancelled) {
                            brush?.finish()
                            cacheBrushStroke()
                            if (lineTopView != null) {
                                lineView?.canvas?.drawBitmap(lineTopView!!.bitmap!!, 0f, 0f, null)
                                lineView?.invalidate()
                            }
                            paintingListener?.onStrokeChanged()
                            if (svgView != null) paintingListener?.onSvgUpdated()
                        }
                        lineTopView?.clear()
                    }
                    brush = null
                }
                // Setting this ends the worker's point loop for the other brushes.
                gestureDone = true
                return true
            }

            // Marks the gesture done and cancelled so the worker skips caching and merging, then
            // undoes each tool's visible preview.
            MotionEvent.ACTION_CANCEL -> {
                gestureDone = true
                touchCancelled = true
                if (PenEnum.Bucket.clsName == mBrushName) {
                    coloringTopView?.hide()
                    if (pendingStroke != null && pendingAction != null) {
                        coloringTopView?.clear()
                    }
                } else if (PenEnum.Wand.clsName == mBrushName) {
                    chartletView?.reset()
                    paintingListener?.onChartletTouched()
                } else {
                    if (brush is PathSmoothBrush) lineTopView?.clear()
                }
            }
        }
        // Actions not handled above, including ACTION_CANCEL, are still reported as consumed.
        return true
    }
}
