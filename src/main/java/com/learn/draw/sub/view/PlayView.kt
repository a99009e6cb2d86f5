/*
 * Replays a saved project as an animation. loadProject reads the project's actions and chartlets
 * and decodes the line art into an AreaMap on a queued task, then posts back to the main thread,
 * where the loading dialog closes and startDrawing launches a worker running runDrawing. The
 * worker redraws every action onto square offscreen layers of the configured canvas size, spaces
 * frames about 20 ms apart, and finally fades in the project's fill picture. onDraw stretches
 * those layers over the view, and stopWorker or release ends a run between frames.
 */
package com.learn.draw.sub.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

import com.caverock.androidsvg.SVG
import com.ixtafen.billing.BillingManager
import com.ixtafen.util.AppExecutor
import com.learn.draw.sub.DrawConfig
import com.learn.draw.sub.R
import com.learn.draw.sub.brush.EraserBrush
import com.learn.draw.sub.brush.GestureLineBrush
import com.learn.draw.sub.brush.GlowGestureLineBrush
import com.learn.draw.sub.brush.PathSmoothBrush
import com.learn.draw.sub.data.Action
import com.learn.draw.sub.data.ChartletData
import com.learn.draw.sub.widget.ChartletDataEnum
import com.learn.draw.sub.widget.PenEnum

import app.BrushFactory
import app.ShapeFitter
import app.dialog.LoadingDialog
import app.export.AreaMap
import app.export.SvgRenderer
import app.thread.TaskExecutor
import data.repository.ContentSource
import data.repository.PictureRepository
import data.repository.ProjectLoader
import model.Picture
import model.Task
import stroke.CachedStroke

import java.util.Random
import kotlin.math.sqrt

class PlayView : View {

    /**
     * Set by loadProject; runDrawing dereferences project and actions with !!, so loadProject must
     * have returned true before startDrawing runs.
     */
    private var project: Task? = null
    private var actions: ArrayList<Action>? = null
    /**
     * Null when the project has none, in which case the sticker pass is skipped.
     */
    private var chartlets: ArrayList<ChartletData>? = null

    /**
     * Top layer for line brushes, smooth-brush paths, SVG strokes and stickers; startDrawing
     * creates it at the size of baseBitmap, and an interrupted run sets it back to null.
     */
    private var strokeBitmap: Bitmap? = null
    private var strokeCanvas: Canvas? = null

    /**
     * Scratch layer the size of baseBitmap, created on first need by a bucket, area or line-eraser
     * action and cleared before each reuse; its pixels are masked and copied onto another layer,
     * never shown directly.
     */
    private var areaBitmap: Bitmap? = null
    private var areaCanvas: Canvas? = null

    /**
     * Built from the project's line-art file; while null, bucket and area actions are skipped.
     */
    var areaHelper: AreaMap? = null
    /**
     * Stays set after the thread ends; startDrawing only checks isAlive, so a finished worker is
     * replaced.
     */
    private var worker: Thread? = null

    private var bgBitmap: Bitmap? = null
    /**
     * Alpha from 0 to 255 for bgBitmap in onDraw; 0 hides it entirely.
     */
    private var fadeAlpha = 0

    /**
     * Most points a brush may draw between two frames; smooth brushes get three times this, 150.
     */
    private val batchSize = 50
    /**
     * Painted behind every layer and handed to eraser brushes as their colour: black for queued
     * projects, white otherwise.
     */
    private var bgColor = Color.BLACK

    val watermark: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_watermaker)
    val wmPadding = context.resources.getDimensionPixelSize(R.dimen.dimen_6dp)

    /**
     * Bottom layer for fills and non-line brushes; when a run is interrupted it receives the
     * stroke layer's pixels.
     */
    private var baseBitmap: Bitmap? = null
    private var baseCanvas: Canvas? = null
    /**
     * Covers the whole offscreen canvas; onDraw scales it onto dstRect, which is reset to the
     * view's size on each draw.
     */
    private val srcRect: Rect
    /**
     * Starts at canvas size and is reset to the fill picture's own size once that is decoded, so
     * the picture is stretched over the whole view too.
     */
    private val bgRect: Rect
    private val dstRect: Rect
    /**
     * Used with DST_IN to keep only the pixels inside an area's stroke bitmap; the bucket ripple
     * switches it to SRC_IN for one draw and back.
     */
    private val maskPaint: Paint

    /**
     * Both constructors build the same state: a square ARGB layer of the size DrawConfig gives,
     * the rectangles and the mask paint.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val px = DrawConfig.getCanvasSize()
        baseBitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        baseCanvas = Canvas(baseBitmap!!)

        srcRect = Rect(0, 0, px, px)
        bgRect = Rect(0, 0, px, px)
        dstRect = Rect()

        maskPaint = Paint()
        maskPaint.color = Color.BLACK
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val px = DrawConfig.getCanvasSize()
        baseBitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        baseCanvas = Canvas(baseBitmap!!)

        srcRect = Rect(0, 0, px, px)
        bgRect = Rect(0, 0, px, px)
        dstRect = Rect()

        maskPaint = Paint()
        maskPaint.color = Color.BLACK
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /**
     * Runs on the worker when it sees its interrupt flag. Drawing the stroke layer onto baseCanvas
     * first keeps the strokes drawn so far on screen after strokeBitmap is gone, since onDraw
     * still shows baseBitmap.
     */
    private fun releaseBitmaps() {
        baseCanvas?.let {
            it.drawBitmap(strokeBitmap!!, 0f, 0f, null)
        }
        // Canvases are dropped before their bitmaps are recycled, so later null-safe calls on them
        // do nothing.
        strokeCanvas = null
        areaCanvas = null
        try {
            strokeBitmap?.recycle()
            areaBitmap?.recycle()
            bgBitmap?.recycle()
        } catch (e: Exception) {
            // failures while recycling are ignored
        }
        strokeBitmap = null
        bgBitmap = null
        areaBitmap = null
    }

    fun stopWorker() {
        // This sets the interrupt flag and waits for the worker, which stops at its next frame
        // check and releases its bitmaps, so neither onDraw nor release() meets them half-released.
        worker?.interrupt()
        worker?.join()
    }

    fun release() {
        // The worker is finished first so it is not drawing into baseCanvas while that bitmap is
        // recycled.
        stopWorker()
        if (baseBitmap != null && !baseBitmap!!.isRecycled)
            baseBitmap?.recycle()
        baseCanvas = null
        baseBitmap = null
    }

    fun startDrawing() {
        // Only one replay runs at once; a call while the worker is alive does nothing.
        if (worker?.isAlive == true)
            return
        if (baseBitmap == null)
            return
        // Reused if an earlier run left it in place; after an interrupted run it is null and is
        // created again, empty.
        if (strokeBitmap == null) {
            strokeBitmap = Bitmap.createBitmap(baseBitmap!!.width, baseBitmap!!.height, Bitmap.Config.ARGB_8888)
            strokeCanvas = Canvas(strokeBitmap!!)
        }
        worker = Thread(Runnable { runDrawing(this) })
        worker?.start()
    }

    fun loadProject(id: Long): Boolean {
        // Returns false when no project or actions exist, or when a started project's picture
        // can't be found; true means the area-map load has been queued.
        project = ProjectLoader().findById(id)
        actions = project?.paintingActions
        chartlets = project?.chartletItems

        if (actions == null)
            return false

        if (project!!.isStarted) {
            val source: ContentSource<Picture, Long> = PictureRepository()
            val picture = source.findById(project!!.picId) ?: return false
            SvgRenderer(context, picture.content).drawStrokes(Color.BLACK, strokeCanvas)
        }

        val dialog = LoadingDialog(context)
        dialog.show()

        TaskExecutor.runQueued(Runnable {
            val bitmap = BitmapFactory.decodeFile(project?.linePath)
            // When the line art can't be decoded, areaHelper keeps its old value and drawing still
            // starts.
            if (bitmap != null)
                areaHelper = AreaMap(bitmap, project?.isStarted != true)
            // The dialog and the start of drawing run on the UI thread once the area map has been
            // decoded, even when decoding failed. The main looper takes the post, because a view
            // that is being attached right now can drop one posted from another thread.
            AppExecutor.post(Runnable { onAreaHelperLoaded(dialog, this) })
        })

        // Read by onDraw as the backdrop and by runDrawing as the eraser colour.
        bgColor = if (project!!.isQueued) Color.BLACK else Color.WHITE
        return true
    }

    /**
     * Back to front: bgColor, base layer, faded fill picture, stroke layer, watermark. Each
     * offscreen layer is stretched from its full size to the view's full size, so a non-square
     * view distorts it.
     */
    override fun onDraw(canvas: Canvas) {
        if (baseBitmap == null)
            return

        canvas.drawColor(bgColor)
        dstRect.set(0, 0, width, height)
        canvas.drawBitmap(baseBitmap!!, srcRect, dstRect, null)
        if (fadeAlpha != 0 && bgBitmap != null) {
            val paint = Paint()
            paint.alpha = fadeAlpha
            canvas.drawBitmap(bgBitmap!!, bgRect, dstRect, paint)
        }
        strokeBitmap?.apply {
            canvas.drawBitmap(this, srcRect, dstRect, null)
        }

        // The watermark sits in the bottom-right corner, inset by wmPadding on both axes, and is
        // skipped once BillingManager reports a purchase.
        val wmX = (width - watermark.width - wmPadding).toFloat()
        val wmY = (height - watermark.height - wmPadding).toFloat()
        if (!BillingManager.isPurchased())
            canvas.drawBitmap(watermark, wmX, wmY, null)
    }

    companion object {

        /**
         * Runs on the main thread after the area-map task, whether or not decoding produced an
         * AreaMap.
         */
        private fun onAreaHelperLoaded(dialog: LoadingDialog, view: PlayView) {
            dialog.dismiss()
            view.startDrawing()
        }

        /**
         * Runs on the worker. Stages follow in order: SVG strokes, actions, stickers, fade. Before
         * each postInvalidate the worker checks its own interrupt flag; if set, it calls
         * releaseBitmaps and returns, leaving the stage partly drawn. Pacing sets dt = time + 20 -
         * now and sleeps only when dt is positive: with the last frame at time 1000 and now 1008,
         * dt is 12 and it sleeps 12 ms; at now 1030 dt is -10 and it carries on at once.
         */
        private fun runDrawing(view: PlayView) {
            // Hides the fill picture and clears both layers, so every run replays from blank,
            // including strokes an interrupted run flattened onto the base layer.
            view.fadeAlpha = 0
            view.strokeCanvas?.apply {
                drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            }
            view.baseCanvas?.apply {
                drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            }
            // time of the last shown frame; frames are paced about 20 ms apart
            var time = 0L

            if (view.project!!.isStarted) {
                val source: ContentSource<Picture, Long> = PictureRepository()
                val picture = source.findById(view.project!!.picId)
                val content = picture?.content
                if (content != null) {
                    SvgRenderer(view.context, content).drawStrokes(Color.BLACK, view.strokeCanvas)
                    // view.worker is the thread running this code; isInterrupted reads its flag
                    // without clearing it.
                    if (view.worker != null && view.worker!!.isInterrupted) {
                        view.releaseBitmaps()
                        return
                    }
                    view.postInvalidate()
                    SystemClock.sleep(20)
                }
            }

            val count = view.actions!!.size
            var svg: SVG? = null
            for (i in 0 until count) {
                val action = view.actions!![i]
                // Bucket actions use only their first point, the tap location.
                if (action.brushName == PenEnum.Bucket.clsName) {
                    val point = action.points[0]
                    val finder = view.areaHelper ?: continue
                    // No fill is drawn when the AreaMap yields no stroke for this tap and colour.
                    val info = finder.createStroke(point.x.toInt(), point.y.toInt(), action.color)
                            ?: continue
                    // The ripple SVG is parsed on the first bucket action and reused for the rest
                    // of the run.
                    if (svg == null)
                        svg = SVG.getFromResource(view.resources, R.raw.ripple)

                    // distance from the tapped point to the farthest corner of the filled area
                    val maxX = maxOf(point.x - info.x, info.x + info.bitmap.width - point.x)
                    val maxY = maxOf(point.y - info.y, info.y + info.bitmap.height - point.y)
                    val z = sqrt(maxX * maxX + maxY * maxY)

                    // The ripple grows to 3z wide. Example: z = 100 and an SVG box 50 wide give fz
                    // = 0.2 * 300 / 50 = 1.2 at the first step, a 60 px ripple centred on the tap,
                    // reaching 300 px at zoom 1.
                    val z2 = 3.0f * z

                    val eraser = Paint()
                    eraser.style = Paint.Style.FILL
                    eraser.color = Color.BLACK
                    // Bounds of the fill bitmap on the canvas; only this rectangle is copied to
                    // the base layer each step.
                    val r = Rect(info.x.toInt(), info.y.toInt(), info.x.toInt() + info.bitmap.width, info.y.toInt() + info.bitmap.height)
                    val svgW = svg!!.documentViewBox.width()
                    var zoom = 0.2f
                    // The scratch layer is created on first use or cleared, so a previous action's
                    // pixels don't carry over.
                    if (view.areaCanvas == null) {
                        view.baseBitmap ?: return

                        view.areaBitmap = Bitmap.createBitmap(view.baseBitmap!!.width, view.baseBitmap!!.height, Bitmap.Config.ARGB_8888)
                        view.areaCanvas = Canvas(view.areaBitmap!!)
                    } else {
                        view.areaCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    }
                    // grow the ripple around the tapped point, clipped to the filled area
                    while (zoom <= 1.0f) {
                        // fz scales the SVG's width svgW to zoom * z2; translating by half that
                        // width centres it on the tap.
                        val fz = zoom * z2 / svgW
                        view.areaCanvas!!.save()
                        view.areaCanvas!!.translate(point.x - svgW * fz / 2, point.y - svgW * fz / 2)
                        view.areaCanvas!!.scale(fz, fz)
                        svg.renderToCanvas(view.areaCanvas)
                        view.areaCanvas!!.restore()
                        // SRC_IN keeps the fill bitmap's pixels only where the ripple covers the
                        // scratch layer, so the colour spreads with the ripple's outline.
                        view.maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                        view.areaCanvas!!.drawBitmap(info.bitmap, info.x, info.y, view.maskPaint)
                        view.maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                        // The scratch layer is not cleared between steps; each step renders a
                        // larger ripple over the last and copies the masked result into the same
                        // rectangle of the base layer.
                        view.baseCanvas?.drawBitmap(view.areaBitmap!!, r, r, null)
                        zoom += .2f
                        val now = System.currentTimeMillis()
                        val dt = time + 20 - now
                        // time takes this frame's time before the sleep, so the next wait is
                        // measured from here.
                        time = now
                        if (view.worker != null && view.worker!!.isInterrupted) {
                            view.releaseBitmaps()
                            return
                        }
                        view.postInvalidate()
                        if (dt > 0) SystemClock.sleep(dt)
                    }
                } else if (action.brushName == PenEnum.GestureLine.clsName || action.brushName == PenEnum.GlowGestureLine.clsName) {
                    val brush = BrushFactory.createBrush(view.context, action.brushName) ?: continue
                    val shape = ShapeFitter.fitPath(action.points)
                    brush.color = action.color
                    // When fitting returns null, nothing is drawn but a frame is still posted; a
                    // brush of neither type also draws nothing.
                    if (shape != null) {
                        if (brush is GestureLineBrush)
                            brush.drawShape(shape, view.strokeCanvas)
                        else if (brush is GlowGestureLineBrush)
                            brush.drawShape(shape, view.strokeCanvas)
                    }
                    val now = System.currentTimeMillis()
                    val dt = time + 20 - now
                    time = now
                    if (view.worker != null && view.worker!!.isInterrupted) {
                        view.releaseBitmaps()
                        return
                    }
                    view.postInvalidate()
                    if (dt > 0) SystemClock.sleep(dt)
                } else {
                    // Actions whose brush name BrushFactory doesn't resolve are skipped without a
                    // frame.
                    val brush = BrushFactory.createBrush(view.context, action.brushName)
                    if (brush != null) {
                        val isEraser = brush is EraserBrush
                        if (isEraser) {
                            val eb = brush as EraserBrush
                            eb.setEraserColor(view.bgColor)
                            eb.setScale(action.scale)
                        }
                        brush.color = action.color

                        val isSmoothBrush = brush is PathSmoothBrush
                        // Line brushes target the stroke layer and others the base layer; area
                        // actions and line erasers draw into the scratch layer instead, and smooth
                        // brushes always draw onto the stroke layer.
                        val mainCanvas = if (action.isLineBrush) view.strokeCanvas else view.baseCanvas
                        var s: CachedStroke? = null
                        var r: Rect? = null
                        // area fills and line erasers draw into the scratch canvas first
                        if (action.areaCtrl || (action.isLineBrush && isEraser)) {
                            if (action.areaCtrl) {
                                val point = action.points[0]
                                // Area actions fill the region under their first point; an id of
                                // null or 0 skips the action. s is that region's stroke bitmap and
                                // r its bounds on the canvas.
                                val areaMap = view.areaHelper ?: continue
                                val id = areaMap.idAt(point.x.toInt(), point.y.toInt())
                                if (id == null || id.toInt() == 0) continue

                                s = view.areaHelper?.strokeOf(id)
                                        ?: continue
                                r = Rect(s.x.toInt(), s.y.toInt(), s.x.toInt() + s.bitmap.width, s.y.toInt() + s.bitmap.height)
                            }
                            if (view.areaCanvas == null) {
                                view.baseBitmap ?: return
                                view.areaBitmap = Bitmap.createBitmap(view.baseBitmap!!.width, view.baseBitmap!!.height, Bitmap.Config.ARGB_8888)
                                view.areaCanvas = Canvas(view.areaBitmap!!)
                            } else {
                                view.areaCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            }
                        }
                        var drawn = 0
                        for (point in action.points) {
                            // Smooth brushes draw each point straight onto the stroke layer; other
                            // brushes add the point and redraw their gesture onto the target.
                            if (isSmoothBrush) {
                                val sb = brush as PathSmoothBrush
                                sb.drawTo(view.strokeCanvas, point)
                            } else {
                                brush.addPoint(point)
                                if (action.areaCtrl) {
                                    brush.drawWithGesture(view.areaCanvas)
                                } else if (isEraser && action.isLineBrush) {
                                    val eb = brush as EraserBrush
                                    eb.drawWithGesture(view.areaCanvas)
                                } else {
                                    brush.drawWithGesture(mainCanvas)
                                }
                            }
                            drawn++
                            val now = System.currentTimeMillis()
                            val dt = time + 20 - now
                            // Once more than 20 ms have passed since the last frame, no frame is
                            // shown until 50 points are drawn, or 150 for a smooth brush.
                            var rate = view.batchSize
                            if (isSmoothBrush) rate *= 3
                            // show a frame when the batch is full or the last frame is less than 20 ms old
                            if (drawn >= rate || dt > 0) {
                                // DST_IN with the region's bitmap trims the brush marks to the
                                // region before rectangle r is copied to the base layer.
                                if (action.areaCtrl) {
                                    view.areaCanvas?.drawBitmap(s!!.bitmap, s.x, s.y, view.maskPaint)
                                    view.baseCanvas?.drawBitmap(view.areaBitmap!!, r!!, r, null)
                                }
                                // DST_OUT removes stroke-layer pixels wherever the eraser painted
                                // the scratch layer; clearing it afterwards stops the same marks
                                // being applied again.
                                if (isEraser && action.isLineBrush) {
                                    val paint = Paint()
                                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                                    view.strokeCanvas?.let {
                                        it.drawBitmap(view.areaBitmap!!, 0f, 0f, paint)
                                    }
                                    view.areaCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                                }

                                if (view.worker != null && view.worker!!.isInterrupted) {
                                    view.releaseBitmaps()
                                    return
                                }
                                view.postInvalidate()
                                if (dt > 0) SystemClock.sleep(dt)
                                // drawn and time are reset only when a frame is shown, so both
                                // count from the last frame.
                                drawn = 0
                                time = now
                            }
                        }
                        // After the last point, finish is called and the gesture drawn once more
                        // onto the same target, with the same masking; smooth brushes skip this.
                        if (!isSmoothBrush) {
                            brush.finish()
                            if (action.areaCtrl) {
                                brush.drawWithGesture(view.areaCanvas)
                                view.areaCanvas?.drawBitmap(s!!.bitmap, s.x, s.y, view.maskPaint)
                                view.baseCanvas?.drawBitmap(view.areaBitmap!!, r!!, r, null)
                            } else if (isEraser && action.isLineBrush)
                                (brush as EraserBrush).drawWithGesture(view.areaCanvas)
                            else
                                brush.drawWithGesture(mainCanvas)
                        }
                        // Applies the eraser marks from that final draw to the stroke layer.
                        if (isEraser && action.isLineBrush) {
                            val paint = Paint()
                            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                            view.strokeCanvas?.apply {
                                drawBitmap(view.areaBitmap!!, 0f, 0f, paint)
                            }
                            view.areaCanvas?.apply {
                                drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            }
                        }
                        // Every resolved brush action ends with one more frame, even one with no
                        // points.
                        val now = System.currentTimeMillis()
                        val dt = time + 20 - now
                        time = now
                        if (view.worker != null && view.worker!!.isInterrupted) {
                            view.releaseBitmaps()
                            return
                        }
                        view.postInvalidate()
                        if (dt > 0) SystemClock.sleep(dt)
                    }
                }
            }

            // Stickers go onto the stroke layer after all actions, one per frame about 20 ms
            // apart; entries whose resource index ChartletDataEnum can't map are skipped.
            view.chartlets?.let { arr ->

                val length = arr.size
                for (u in 0 until length) {
                    val resId = ChartletDataEnum.findResId(view.chartlets!![u].resIndex) ?: continue
                    val sticker = BitmapFactory.decodeResource(view.resources, resId)

                    // the chartlet's time seeds both its scale and its rotation
                    val seedVal = (view.chartlets!![u].time).toLong()
                    // Both Random instances share the seed, so a sticker's size and angle repeat
                    // on every replay; nextFloat lies in [0, 1), giving a scale from 0.8 to just
                    // under 2.0.
                    var size = 0.4f + Random(seedVal).nextFloat() * 0.6f
                    size *= 2.0f
                    // The square's side is the scaled diagonal, so the sticker fits at any
                    // rotation. Example: a 30 by 40 sticker has diagonal 50; at size 1.2 the side
                    // is 60.
                    val side = (size * sqrt((sticker.width * sticker.width + sticker.height * sticker.height).toDouble())).toInt()
                    val square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
                    val squareCanvas = Canvas(square)
                    // Adds anti-aliasing and bitmap filtering to every paint drawn on this canvas.
                    val filter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    squareCanvas.drawFilter = filter
                    squareCanvas.save()
                    // Rotates by a whole number of degrees from -60 to 59 about the square's
                    // centre, then scales about the same point.
                    squareCanvas.rotate(Random(seedVal).nextInt(120) - 60.0f, square.width / 2.0f, square.height / 2.0f)
                    squareCanvas.scale(size, size, square.width / 2.0f, square.height / 2.0f)

                    val matrix = Matrix()
                    // Centres the unscaled sticker in the square; the canvas rotation and scale
                    // then apply around that centre.
                    matrix.setTranslate((square.width - sticker.width) / 2.0f, (square.height - sticker.height) / 2.0f)
                    val paint = Paint()
                    paint.isAntiAlias = true
                    squareCanvas.drawBitmap(sticker, matrix, paint)
                    squareCanvas.restore()
                    view.strokeCanvas?.let {
                        // Puts the square's centre at the chartlet's position.
                        it.drawBitmap(square, view.chartlets!![u].x - square.width / 2, view.chartlets!![u].y - square.height / 2, null)
                    }

                    if (view.worker != null && view.worker!!.isInterrupted) {
                        view.releaseBitmaps()
                        return
                    }
                    view.postInvalidate()
                    SystemClock.sleep(20)
                }
            }

            // The fill picture is decoded only when none is held; without a fill path or a
            // decodable file the run ends with no fade.
            if (view.bgBitmap == null) {
                if (view.project?.fillPath == null)
                    return
                view.bgBitmap = BitmapFactory.decodeFile(view.project?.fillPath)
                        ?: return
                view.bgRect.set(0, 0, view.bgBitmap!!.width, view.bgBitmap!!.height)
            }

            // fade the background picture in
            for (i in 1..16) {
                // Alpha climbs 15, 31, and so on up to 255 over 16 frames, roughly 320 ms in all.
                view.fadeAlpha = i * 0x10 - 1
                if (view.worker != null && view.worker!!.isInterrupted) {
                    view.releaseBitmaps()
                    return
                }
                view.postInvalidate()
                SystemClock.sleep(20)
            }
        }
    }
}
