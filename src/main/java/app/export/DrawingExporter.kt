/*
 * Renders a project's recorded drawing actions onto offscreen bitmaps on a background thread,
 * records snapshots of them as video frames through VideoRecorder, and then fades in the saved
 * fill image. Callers set the area map and listener, then call loadProject, which fills project,
 * actions, chartlets and the background colour. After that, export starts the render thread, and
 * cancel interrupts it. The render thread posts progress, completion and interruption as integer
 * messages to a main-looper Handler, and handleMessage turns them into ExportListener callbacks on
 * the main thread. Most frames are layered as background colour, then the colour layer tempBmp,
 * then the line layer curBmp, then the watermark unless a purchase is recorded.
 */
package app.export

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
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.caverock.androidsvg.SVG
import com.ixtafen.billing.BillingManager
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
import app.VideoRecorder

import model.Task

import data.repository.PictureRepository
import data.repository.ProjectLoader

import stroke.CachedStroke

import java.io.File
import java.util.Random

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 负责将绘图动作导出为 MP4 视频的核心类。
 *
 * 导出流程包括：
 * - SVG 线稿渲染
 * - 彩色填充叠加层（水波动画）
 * - 笔刷绘制（平滑、手势线、橡皮等）
 * - 贴图叠加
 * - 背景图淡入过渡
 * - 水印合成
 *
 * 使用方式：
 * ```
 * val exporter = DrawingExporter(context)
 * exporter.setAreaMap(areaMap)
 * exporter.setListener(object : ExportListener { ... })
 * if (exporter.loadProject(projectId)) {
 *     exporter.export(path)
 * }
 * ```
 */
class DrawingExporter(private val context: Context) : Handler.Callback {

    /**
     * Null until loadProject runs; renderVideo dereferences it with !!, so export must follow a
     * successful loadProject.
     */
    private var project: Task? = null
    /**
     * Recorded strokes, replayed in list order. A null value makes export a no-op and makes
     * loadProject return false.
     */
    private var actions: ArrayList<Action>? = null
    /**
     * Stickers stamped onto the line layer after all actions, one video frame each; null or empty
     * skips that phase.
     */
    private var chartlets: ArrayList<ChartletData>? = null
    /**
     * The running render thread; renderVideo polls its interrupted flag, so cancel only takes
     * effect at those checks, and a second export call replaces this reference.
     */
    private var exportThread: Thread? = null
    /**
     * Lookup of fillable regions for bucket fills and area-restricted strokes; when null, bucket
     * actions draw nothing and area-restricted actions are skipped.
     */
    private var areaMap: AreaMap? = null
    /**
     * Receives callbacks on the main thread via handleMessage; without a listener the messages are
     * dropped.
     */
    private var listener: ExportListener? = null

    // ── 导出配置 ──

    /** 背景色设置 — 默认黑色 */
    private var backgroundColor: Int = Color.BLACK

    /**
     * Bound to the main looper so render-thread messages reach the listener on the UI thread.
     * Message codes 0 to 1000 are progress in thousandths, 100001 means done and 100002 means
     * interrupted.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    // ── 公共方法 ────────────────────────────────────────────────

    fun cancel() {
        // Only sets the interrupt flag. renderVideo checks it after each replayed stroke point, at
        // each gesture-line action and after the recorder stops, then deletes the temp file and
        // reports 100002. Does nothing before export has started.
        exportThread?.interrupt()
    }

    fun setAreaMap(areaMap: AreaMap?) {
        this.areaMap = areaMap
    }

    fun setListener(listener: ExportListener) {
        this.listener = listener
    }

    /**
     * Loads the project synchronously on the calling thread and caches its actions and chartlets
     * for a later export. Returns false when the project is missing or has no action list, leaving
     * nothing to export.
     */
    fun loadProject(projectId: Long): Boolean {
        val loader = ProjectLoader()
        project = loader.findById(projectId)
        actions = project?.paintingActions
        chartlets = project?.chartletItems
        if (actions == null) return false

        // 根据项目类型选择黑底或白底
        backgroundColor = if (project!!.isQueued()) Color.BLACK else Color.WHITE
        return true
    }

    fun export(path: String) {
        // Silently ignores the call unless loadProject succeeded; otherwise renders on a fresh
        // thread so the caller returns at once and results arrive through the listener.
        if (actions == null) return
        exportThread = object : Thread() {
            override fun run() {
                renderVideo(path, this@DrawingExporter)
            }
        }
        exportThread!!.start()
    }

    // ── 核心渲染逻辑 ────────────────────────────────────────────

    private fun renderVideo(path: String, exporter: DrawingExporter) {
        // Runs entirely on the export thread. Output goes to a file named path plus .temp, which
        // takes the final name only after the recorder stops without interruption.
        val ctx = exporter.context
        val tmpOutMp4Path = "$path.temp"
        val outMp4File = File(tmpOutMp4Path)
        // Creates missing parent directories so the recorder can open the temp file.
        if (!outMp4File.parentFile.exists()) {
            outMp4File.parentFile.mkdirs()
        }

        val localActions = exporter.actions!!
        val actionCount = localActions.size

        // Progress denominator: 36, plus one unit per recorded point, plus one per chartlet. For
        // example, two actions of 100 and 64 points with no chartlets give 200, so after 50 drawn
        // points progress is 50*1000/200 = 250.
        var totalPlayCount = 36
        for (i in 0 until actionCount) {
            totalPlayCount += localActions[i].points.size
        }

        val localChartlets = exporter.chartlets
        if (!localChartlets.isNullOrEmpty()) {
            totalPlayCount += localChartlets.size
        }

        // curBmp is the line layer: line art and line-brush strokes, drawn above the colour layer
        // in each frame.
        val canvasSize = DrawConfig.getCanvasSize()
        val curBmp: Bitmap =
            Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888)
        val curCanvas = Canvas(curBmp)

        // The colour layer, the area scratch bitmap and the ripple SVG are created lazily on first
        // use and then reused across actions.
        var tempCanvas: Canvas? = null
        var tempBmp: Bitmap? = null
        var svg: SVG? = null
        var areaBmp: Bitmap? = null
        var areaCanvas: Canvas? = null

        // Places the watermark in the bottom-right corner with a margin of sizeWM. For example, a
        // 1080 canvas, a 200x80 image and an 18 px margin put it at (862, 982).
        val playWM = BitmapFactory.decodeResource(ctx.resources, R.drawable.ic_watermaker)
        val sizeWM = ctx.resources.getDimensionPixelSize(R.dimen.dimen_6dp)
        val leftWM = (canvasSize - playWM.width - sizeWM).toFloat()
        val topWM = (canvasSize - playWM.height - sizeWM).toFloat()

        // playTime holds the last progress value sent, so a message goes out only when the value
        // changes; onceDrawCount is the numerator of progress.
        var playTime = 0
        var curProgress = 0
        var onceDrawCount = 0
        // The DST_IN paint keeps what is already in the area bitmap only where the drawn region
        // bitmap is opaque, clipping area-restricted strokes to their region. The bucket ripple
        // switches it to SRC_IN temporarily and sets it back afterwards.
        var dstInPaint = Paint()
        dstInPaint.color = Color.BLACK
        dstInPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        // 绘制线稿
        if (exporter.project!!.isStarted()) {
            // Draws the picture's line art into the line layer before the recorder exists, so a
            // missing picture returns without starting a recording.
            val picRepo = PictureRepository()
            // If the picture record is missing, the export ends before any recorder exists and
            // reports itself interrupted.
            val pic = picRepo.findById(exporter.project!!.picId)
                ?: run { exporter.handler.sendEmptyMessage(100002); return }
            val preSvg = SvgRenderer(ctx, pic.content)
            preSvg.drawStrokes(Color.BLACK, curCanvas)
        }

        // Created only after the picture lookup above has succeeded; each return statement below
        // comes after stopRecording has been called.
        val videoRecorder = VideoRecorder.create(tmpOutMp4Path, canvasSize, canvasSize)

        // 首帧：线稿
        val currentProject = exporter.project
        // When the picture content is present, emits a first frame showing the line art alone,
        // adding one unit to the denominator for it.
        if (exporter.project!!.isStarted()) {
            val picRepo = PictureRepository()
            val pic = picRepo.findById(exporter.project!!.picId)
            val curSvg = pic?.content
            if (curSvg != null) {
                val svgRenderer = SvgRenderer(ctx, curSvg)
                svgRenderer.drawStrokes(Color.BLACK, curCanvas)
                totalPlayCount++

                val curDrawCanvas = videoRecorder.beginFrame()
                curDrawCanvas.drawColor(exporter.backgroundColor)
                curDrawCanvas.drawBitmap(curBmp, 0f, 0f, null)
                if (!BillingManager.isPurchased()) {
                    curDrawCanvas.drawBitmap(playWM, leftWM, topWM, null)
                }
                videoRecorder.endFrame(curDrawCanvas)

                onceDrawCount = 1
                // With a base total of 200, the increment above makes it 201, so this frame
                // reports 1*1000/201 = 4.
                curProgress = onceDrawCount * 1000 / totalPlayCount

                if (curProgress != playTime) {
                    playTime = curProgress
                    exporter.handler.sendEmptyMessage(playTime)
                }
            }
        }

        // ── 主循环：遍历所有动作 ──

        for (i in 0 until actionCount) {
            val action = localActions[i]

            // Bucket fill: instead of appearing at once, the filled region is revealed by a ripple
            // growing from the tap point, with one video frame per step.
            if (action.brushName == PenEnum.Bucket.clsName) {
                val first = action.points[0]
                // The stroke's bitmap and its x, y offset describe the filled region in canvas
                // coordinates. A null stroke produces no frame and no progress for this action.
                val stroke = exporter.areaMap?.createStroke(
                    first.x.toInt(),
                    first.y.toInt(),
                    action.color
                )
                if (stroke != null) {
                    if (tempCanvas == null) {
                        tempBmp = Bitmap.createBitmap(
                            canvasSize, canvasSize,
                            Bitmap.Config.ARGB_8888
                        )
                        tempCanvas = Canvas(tempBmp)
                    }

                    // Loaded once per export and reused for every later bucket action.
                    if (svg == null) {
                        svg = SVG.getFromResource(ctx.resources, R.raw.ripple)
                    }

                    // dx and dy are the distances from the tap to the farther horizontal and
                    // vertical edges of the region's bounds, so the ripple reaches the farthest
                    // corner. A tap at (50,50) on bounds x 10, y 20, 100x60 gives dx 60, dy 30 and
                    // a radius of sqrt(4500)*3 ≈ 201.
                    val dx =
                        max(
                            first.x - stroke.getX(),
                            stroke.getX() + stroke.getBitmap().width - first.x
                        )
                    val dy =
                        max(
                            first.y - stroke.getY(),
                            stroke.getY() + stroke.getBitmap().height - first.y
                        )
                    val radius = (sqrt((dx * dx + dy * dy).toDouble()).toFloat()) * 3

                    val ripplePaint = Paint()
                    ripplePaint.style = Paint.Style.FILL
                    ripplePaint.color = Color.BLACK

                    // The region's bounds. Only this rectangle is copied from the area bitmap to
                    // the colour layer, leaving the rest of that layer untouched.
                    val oriRect = Rect(
                        stroke.getX().toInt(),
                        stroke.getY().toInt(),
                        stroke.getX().toInt() + stroke.getBitmap().width,
                        stroke.getY().toInt() + stroke.getBitmap().height
                    )
                    // View box width of the ripple SVG, used to scale it so its drawn width equals
                    // radius times l.
                    val svgSize = svg!!.documentViewBox.width()

                    // The area bitmap is cleared per bucket action so one region's ripple does not
                    // carry into the next.
                    if (areaCanvas == null) {
                        areaBmp = Bitmap.createBitmap(
                            curBmp.width, curBmp.height,
                            Bitmap.Config.ARGB_8888
                        )
                        areaCanvas = Canvas(areaBmp)
                    } else {
                        areaCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    }

                    // Adjusts the denominator; each ripple step below adds one unit back as it
                    // emits its frame.
                    totalPlayCount--

                    // 播放水波纹动画
                    run {
                        // l is the ripple's current fraction of the full radius, from 0.2 up to
                        // 1.0 in steps of 0.1.
                        var l = 0.2f
                        while (l <= 1.0f) {
                            // Scale that maps the SVG view box to radius*l pixels. Translating
                            // first by half that width centres the ripple on the tap point.
                            var size = (radius * l) / svgSize
                            areaCanvas.save()
                            areaCanvas.translate(
                                first.x - size * svgSize / 2,
                                first.y - size * svgSize / 2
                            )
                            areaCanvas.scale(size, size)
                            svg.renderToCanvas(areaCanvas)
                            areaCanvas.restore()

                            // 将水波限制在填充区域内
                            dstInPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                            // With SRC_IN, the region bitmap shows only where ripple pixels exist,
                            // so the area bitmap holds the fill colour inside both the ripple and
                            // the region.
                            areaCanvas.drawBitmap(
                                stroke.getBitmap(),
                                stroke.getX(),
                                stroke.getY(),
                                dstInPaint
                            )
                            // Restores DST_IN, which later area-restricted strokes rely on.
                            dstInPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

                            // Copies the region's rectangle onto the colour layer. The area bitmap
                            // is not cleared between steps, so each step covers at least what the
                            // previous one did.
                            tempCanvas!!.drawBitmap(
                                areaBmp!!,
                                oriRect,
                                oriRect,
                                null
                            )

                            l += 0.1f
                            onceDrawCount++
                            totalPlayCount++

                            var drawCanvas = videoRecorder.beginFrame()
                            drawCanvas.drawColor(exporter.backgroundColor)
                            drawCanvas.drawBitmap(tempBmp!!, 0f, 0f, null)
                            drawCanvas.drawBitmap(curBmp, 0f, 0f, null)
                            if (!BillingManager.isPurchased()) {
                                drawCanvas.drawBitmap(playWM, leftWM, topWM, null)
                            }
                            videoRecorder.endFrame(drawCanvas)

                            curProgress = onceDrawCount * 1000 / totalPlayCount
                            if (curProgress != playTime) {
                                playTime = curProgress
                                exporter.handler.sendEmptyMessage(playTime)
                            }
                        }
                    }
                }
            } else {
                var bDraw = false

                // Gesture lines are fitted to a shape and drawn whole onto the line layer in one
                // step, then shown in a single frame by the else branch further below.
                if (action.brushName == PenEnum.GestureLine.clsName ||
                    action.brushName == PenEnum.GlowGestureLine.clsName
                ) {
                    val brush = BrushFactory.createBrush(ctx, action.brushName)
                    // An unknown brush name skips the action without drawing, counting or emitting
                    // a frame.
                    if (brush == null) continue

                    // When no shape fits the points, nothing is drawn, but the points still count
                    // toward progress.
                    val shape = ShapeFitter.fitPath(action.points)
                    brush.color = action.color

                    if (shape != null) {
                        if (brush is GestureLineBrush) {
                            brush.drawShape(shape, curCanvas)
                        } else if (brush is GlowGestureLineBrush) {
                            brush.drawShape(shape, curCanvas)
                        }
                    }

                    // All of the gesture's points are counted at once because it is drawn in one
                    // step.
                    onceDrawCount += action.points.size
                    bDraw = true
                }

                if (!bDraw) {
                    // Other brushes replay point by point. A null brush skips drawing and framing,
                    // and the loop moves to the next action.
                    val brush = BrushFactory.createBrush(ctx, action.brushName)
                    var curColorDrawCanvas: Canvas? = null
                    var curPath: CachedStroke? = null
                    var oriRect: Rect? = null

                    if (brush != null) {
                        // The eraser paints the export background colour and is scaled to the
                        // action's recorded scale.
                        if (brush is EraserBrush) {
                            brush.setEraserColor(exporter.backgroundColor)
                            brush.setScale(action.scale)
                        }
                        // Smooth brushes draw each point straight onto the line layer and skip the
                        // gesture drawing and the finish step below.
                        val smoothBrush = brush is PathSmoothBrush
                        brush.color = action.color

                        // Line brushes draw onto the line layer. Other brushes draw onto the
                        // colour layer, which sits beneath the line art in each frame.
                        if (action.isLineBrush) {
                            curColorDrawCanvas = curCanvas
                        } else {
                            if (tempCanvas == null) {
                                tempBmp = Bitmap.createBitmap(
                                    canvasSize, canvasSize,
                                    Bitmap.Config.ARGB_8888
                                )
                                tempCanvas = Canvas(tempBmp)
                            }
                            curColorDrawCanvas = tempCanvas
                        }

                        // Area-restricted actions and line-layer erasing both draw into the
                        // cleared area bitmap first, which is merged at each frame.
                        if (action.areaCtrl || (action.isLineBrush && brush is EraserBrush)) {
                            if (action.areaCtrl) {
                                val first = action.points[0]
                                // The first point selects the region. An id of 0, or no area map,
                                // means no region, and the action is skipped.
                                val areaId = exporter.areaMap?.idAt(
                                    first.x.toInt(), first.y.toInt()
                                ) ?: 0.toShort()
                                if (areaId == 0.toShort()) continue

                                // A region id with no stroke also skips the action.
                                curPath = exporter.areaMap?.strokeOf(areaId)
                                if (curPath == null) continue

                                oriRect = Rect(
                                    curPath.getX().toInt(),
                                    curPath.getY().toInt(),
                                    curPath.getX().toInt() + curPath.getBitmap().width,
                                    curPath.getY().toInt() + curPath.getBitmap().height
                                )
                            }

                            if (areaCanvas == null) {
                                areaBmp = Bitmap.createBitmap(
                                    canvasSize, canvasSize,
                                    Bitmap.Config.ARGB_8888
                                )
                                areaCanvas = Canvas(areaBmp)
                            } else {
                                areaCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            }
                        }

                        val pathPoints = action.points
                        val allPointCount = pathPoints.size
                        // A frame is emitted every 25 points (every 75 for smooth brushes),
                        // counted on the running total across all actions. For example, if the
                        // running count was 20 when this action began, its fifth point triggers a
                        // frame.
                        for (t in 0 until allPointCount) {
                            if (smoothBrush) {
                                val pathSmoothBrush = brush as PathSmoothBrush
                                pathSmoothBrush.drawTo(curCanvas, pathPoints[t])
                            } else {
                                // Non-smooth brushes receive each point and redraw their gesture
                                // onto the target canvas after it.
                                brush.addPoint(pathPoints[t])

                                if (action.areaCtrl) {
                                    brush.drawWithGesture(areaCanvas!!)
                                } else if (brush is EraserBrush && action.isLineBrush) {
                                    brush.drawWithGesture(areaCanvas!!)
                                } else {
                                    brush.drawWithGesture(curColorDrawCanvas!!)
                                }
                            }

                            onceDrawCount++

                            if (exporter.exportThread!!.isInterrupted) {
                                // On cancel, the recorder is stopped, the temp file deleted and
                                // the listener told the export was interrupted.
                                videoRecorder.stopRecording()
                                outMp4File.delete()
                                exporter.handler.sendEmptyMessage(100002)
                                return
                            }

                            if (onceDrawCount % (if (smoothBrush) 75 else 25) == 0) {
                                var drawCanvas = videoRecorder.beginFrame()
                                drawCanvas.drawColor(exporter.backgroundColor)
                                // Clips the area bitmap to the region with the DST_IN paint, then
                                // copies the region rectangle onto the colour layer.
                                if (action.areaCtrl) {
                                    if (areaCanvas != null) {
                                        areaCanvas.drawBitmap(
                                            curPath!!.getBitmap(),
                                            curPath.getX(),
                                            curPath.getY(),
                                            dstInPaint
                                        )
                                    }
                                    tempCanvas?.drawBitmap(
                                        areaBmp!!,
                                        oriRect!!,
                                        oriRect,
                                        null
                                    )
                                }

                                // Line-layer erasing: DST_OUT removes pixels from the line layer
                                // wherever the area bitmap holds eraser marks. The area bitmap is
                                // then cleared so the same marks are not applied again.
                                if (brush is EraserBrush && action.isLineBrush) {
                                    val dstOutPaint = Paint()
                                    dstOutPaint.xfermode =
                                        PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                                    curCanvas.drawBitmap(areaBmp!!, 0f, 0f, dstOutPaint)
                                    areaCanvas?.drawColor(
                                        Color.TRANSPARENT,
                                        PorterDuff.Mode.CLEAR
                                    )
                                }

                                // tempBmp stays null until a bucket fill or a non-line brush
                                // creates it.
                                if (tempBmp != null) {
                                    drawCanvas.drawBitmap(tempBmp, 0f, 0f, null)
                                }
                                drawCanvas.drawBitmap(curBmp, 0f, 0f, null)
                                if (!BillingManager.isPurchased()) {
                                    drawCanvas.drawBitmap(playWM, leftWM, topWM, null)
                                }
                                videoRecorder.endFrame(drawCanvas)
                            }

                            // Progress updates after each point, including points that emit no
                            // frame.
                            curProgress = onceDrawCount * 1000 / totalPlayCount
                            if (curProgress != playTime) {
                                playTime = curProgress
                                exporter.handler.sendEmptyMessage(playTime)
                            }
                        }

                        // finish lets non-smooth brushes complete the stroke, and the gesture is
                        // drawn once more onto the same target used during the loop.
                        if (!smoothBrush) {
                            brush.finish()
                            if (action.areaCtrl) {
                                brush.drawWithGesture(areaCanvas!!)
                            } else if (brush is EraserBrush && action.isLineBrush) {
                                brush.drawWithGesture(areaCanvas!!)
                            } else {
                                brush.drawWithGesture(curColorDrawCanvas!!)
                            }
                        }

                        // Each completed action gets a closing frame with the same merging as the
                        // periodic frames, so its last points appear even when the count missed a
                        // frame boundary.
                        var drawCanvas = videoRecorder.beginFrame()
                        drawCanvas.drawColor(exporter.backgroundColor)
                        if (action.areaCtrl) {
                            if (areaCanvas != null) {
                                areaCanvas.drawBitmap(
                                    curPath!!.getBitmap(),
                                    curPath.getX(),
                                    curPath.getY(),
                                    dstInPaint
                                )
                            }
                            tempCanvas?.drawBitmap(
                                areaBmp!!,
                                oriRect!!,
                                oriRect,
                                null
                            )
                        }
                        if (brush is EraserBrush && action.isLineBrush) {
                            val dstOutPaint = Paint()
                            dstOutPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                            curCanvas.drawBitmap(areaBmp!!, 0f, 0f, dstOutPaint)
                            areaCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        }
                        if (tempBmp != null) {
                            drawCanvas.drawBitmap(tempBmp, 0f, 0f, null)
                        }
                        drawCanvas.drawBitmap(curBmp, 0f, 0f, null)
                        if (!BillingManager.isPurchased()) {
                            drawCanvas.drawBitmap(playWM, leftWM, topWM, null)
                        }
                        videoRecorder.endFrame(drawCanvas)
                    }
                } else {
                    // Reached only for gesture-line actions with a brush: checks for cancel, then
                    // emits one frame showing the whole fitted shape.
                    if (exporter.exportThread!!.isInterrupted) {
                        videoRecorder.stopRecording()
                        outMp4File.delete()
                        exporter.handler.sendEmptyMessage(100002)
                        return
                    }

                    val drawCanvas = videoRecorder.beginFrame()
                    drawCanvas.drawColor(exporter.backgroundColor)
                    if (tempBmp != null) {
                        drawCanvas.drawBitmap(tempBmp, 0f, 0f, null)
                    }
                    drawCanvas.drawBitmap(curBmp, 0f, 0f, null)
                    if (!BillingManager.isPurchased()) {
                        drawCanvas.drawBitmap(playWM, leftWM, topWM, null)
                    }
                    videoRecorder.endFrame(drawCanvas)

                    curProgress = onceDrawCount * 1000 / totalPlayCount
                    if (curProgress != playTime) {
                        playTime = curProgress
                        exporter.handler.sendEmptyMessage(playTime)
                    }
                }
            }
        }

        // ── 贴图叠加 ──

        run {
            // Stickers are applied after all actions, each stamped onto the line layer and shown
            // in its own frame. Entries whose index maps to no resource are skipped with no frame
            // or progress.
            if (!localChartlets.isNullOrEmpty()) {
                val size = localChartlets.size
                for (j in 0 until size) {
                    val resId = ChartletDataEnum.findResId(
                        localChartlets[j].resIndex
                    )
                    if (resId != null) {
                        val bmp = BitmapFactory.decodeResource(ctx.resources, resId)
                        val time: Long = localChartlets[j].time
                        val x: Float = localChartlets[j].x
                        val y: Float = localChartlets[j].y

                        // Seeding Random with the sticker's time gives the same scale and rotation
                        // on each export of this project; scale falls in [0.8, 2.0).
                        val scale = (0.4f + 0.6f * Random(time).nextFloat()) * 2

                        // The square side is the image diagonal times scale, so the scaled image
                        // fits at any rotation. A 100x100 image at scale 1.0 gives a 141 px
                        // square.
                        val brushSize = bmp.width * bmp.width + bmp.height * bmp.height
                        val size =
                            (scale * sqrt(brushSize.toDouble())).toInt()
                        val brushBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        val brushCanvas = Canvas(brushBmp)
                        brushCanvas.drawFilter = PaintFlagsDrawFilter(
                            0,
                            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
                        )
                        brushCanvas.save()
                        // A second Random with the same seed gives a rotation from -60 to 59
                        // degrees about the square's centre.
                        val curDegree = Random(time).nextInt(120) - 60
                        brushCanvas.rotate(
                            curDegree.toFloat(), brushBmp.width / 2f,
                            brushBmp.height / 2f
                        )
                        brushCanvas.scale(
                            scale,
                            scale,
                            brushBmp.width / 2f,
                            brushBmp.height / 2f
                        )
                        // Centres the unscaled image in the square; the canvas rotation and scale
                        // about the centre then apply to it.
                        val matrix = Matrix()
                        matrix.setTranslate(
                            (brushBmp.width - bmp.width) / 2.0f,
                            (brushBmp.height - bmp.height) / 2.0f
                        )
                        val bitmapPaint = Paint()
                        bitmapPaint.isAntiAlias = true
                        brushCanvas.drawBitmap(bmp, matrix, bitmapPaint)
                        brushCanvas.restore()

                        // Stamps the sticker centred on its recorded point.
                        curCanvas.drawBitmap(
                            brushBmp,
                            x - brushBmp.width / 2,
                            y - brushBmp.height / 2,
                            null
                        )

                        val drawCanvas = videoRecorder.beginFrame()
                        drawCanvas.drawColor(exporter.backgroundColor)
                        if (tempBmp != null) {
                            drawCanvas.drawBitmap(tempBmp, 0f, 0f, null)
                        }
                        drawCanvas.drawBitmap(curBmp, 0f, 0f, null)
                        if (!BillingManager.isPurchased()) {
                            drawCanvas.drawBitmap(playWM, leftWM, topWM, null)
                        }
                        videoRecorder.endFrame(drawCanvas)

                        // Each stamped sticker adds one unit, matching the one unit per chartlet
                        // in the total.
                        onceDrawCount++
                        curProgress = onceDrawCount * 1000 / totalPlayCount
                        if (curProgress != playTime) {
                            playTime = curProgress
                            exporter.handler.sendEmptyMessage(playTime)
                        }
                    }
                }
            }
        }

        // ── 背景图设置 ──

        var fillPath = currentProject?.getFillPath()
        // The project's saved fill image, if any, is faded in over the final drawing. A missing
        // path or an undecodable file leaves fillBmp null, and the closing frames show the drawing
        // alone.
        var fillBmp: Bitmap? = if (fillPath != null) {
            BitmapFactory.decodeFile(fillPath)
        } else {
            null
        }

        var filledPaint = Paint()
        // Stretches the whole fill image over the canvas. The 1x1 fallback is never drawn, because
        // both branches below test fillBmp first.
        var srcRect = Rect(0, 0, fillBmp?.width ?: 1, fillBmp?.height ?: 1)
        var destRect = Rect(0, 0, curBmp.width, curBmp.height)

        // Emits 37 closing frames. The first 16 fade the fill image in over the colour layer at
        // alpha 15 + 16i, from 15 up to 255. The remaining 21 hold the fill image with only the
        // line layer above it.
        for (i in 0..36) {
            if (i < 16) {
                var curDrawCanvas = videoRecorder.beginFrame()
                if (fillBmp != null) {
                    curDrawCanvas.drawColor(exporter.backgroundColor)
                    if (tempBmp != null) {
                        curDrawCanvas.drawBitmap(tempBmp, 0f, 0f, null)
                    }
                    filledPaint.alpha = 15 + i * 16
                    curDrawCanvas.drawBitmap(
                        fillBmp,
                        srcRect,
                        destRect,
                        filledPaint
                    )
                } else {
                    curDrawCanvas.drawColor(exporter.backgroundColor)
                    if (tempBmp != null) {
                        curDrawCanvas.drawBitmap(tempBmp, 0f, 0f, null)
                    }
                }
                curDrawCanvas.drawBitmap(curBmp, 0f, 0f, null)
                if (!BillingManager.isPurchased()) {
                    curDrawCanvas.drawBitmap(playWM, leftWM, topWM, null)
                }
                videoRecorder.endFrame(curDrawCanvas)
            } else {
                // After the fade, the fill image replaces the background colour and the colour
                // layer entirely.
                var transCanvas = videoRecorder.beginFrame()
                if (fillBmp != null) {
                    transCanvas.drawBitmap(
                        fillBmp,
                        srcRect,
                        destRect,
                        null
                    )
                } else {
                    transCanvas.drawColor(exporter.backgroundColor)
                    if (tempBmp != null) {
                        transCanvas.drawBitmap(tempBmp, 0f, 0f, null)
                    }
                }
                transCanvas.drawBitmap(curBmp, 0f, 0f, null)
                if (!BillingManager.isPurchased()) {
                    transCanvas.drawBitmap(playWM, leftWM, topWM, null)
                }
                videoRecorder.endFrame(transCanvas)
            }

            // These frames also advance progress; handleMessage clamps any value above 1000.
            onceDrawCount++
            curProgress = onceDrawCount * 1000 / totalPlayCount
            if (curProgress != playTime) {
                playTime = curProgress
                exporter.handler.sendEmptyMessage(playTime)
            }
        }

        // Sends full progress before the recorder stops.
        exporter.handler.sendEmptyMessage(1000)
        videoRecorder.stopRecording()

        // A cancel arriving during the sticker or closing frames is honoured only here, after the
        // recorder has stopped: the temp file is deleted instead of renamed.
        if (exporter.exportThread!!.isInterrupted) {
            outMp4File.delete()
            exporter.handler.sendEmptyMessage(100002)
            return
        }

        // The temp file takes the final name only after a complete, uninterrupted run, and the
        // done message follows the rename.
        outMp4File.renameTo(File(path))
        exporter.handler.sendEmptyMessage(100001)

        // Bitmaps are recycled after the done message has been posted; any exception from
        // recycling is ignored.
        try {
            curBmp.recycle()
            if (tempBmp != null) {
                tempBmp.recycle()
            }
            if (areaBmp != null) {
                areaBmp.recycle()
            }
            if (fillBmp != null) {
                fillBmp.recycle()
            }
        } catch (e: Exception) {
        }
    }

    // ── Handler 回调 ────────────────────────────────────────────

    override fun handleMessage(msg: Message): Boolean {
        // Runs on the main thread. Codes 100001 and 100002 map to onDone and onInterrupted; any
        // other code is progress, clamped to at most 1000.
        when (msg.what) {
            100001 -> listener?.onDone()
            100002 -> listener?.onInterrupted()
            else -> listener?.onProgress(min(msg.what, 1000))
        }
        return true
    }

    // ── 子接口 ──────────────────────────────────────────────────

    interface ExportListener {
        /**
         * Progress in thousandths, from 0 to 1000.
         */
        fun onProgress(progress: Int)
        fun onDone(): Boolean
        fun onInterrupted()
    }

    // ── 编码器兼容性检测 ────────────────────────────────────────

    companion object EncoderSupport {
        /**
         * Set only after a successful probe, so a supported result is cached for the process,
         * while a failure is retried on the next call.
         */
        private var checked = false

        /**
         * Checks that an AVC encoder accepting surface input can be created and configured at the
         * canvas size, releasing it right after. Any exception counts as unsupported.
         */
        fun isEncoderSupported(context: Context): Boolean {
            if (checked) return true
            try {
                val size = DrawConfig.getCanvasSize()
                val outputFormat =
                    MediaFormat.createVideoFormat(
                        "video/avc",
                        size, size
                    )
                outputFormat.setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                )
                // 4 Mbit/s, 10 frames per second and a key frame every 5 seconds.
                outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 4000000)
                outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 10)
                outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5)
                val mediaCodec = MediaCodec.createEncoderByType("video/avc")
                mediaCodec.configure(
                    outputFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE
                )
                // Creating the input surface exercises the surface-input path before the codec is
                // released.
                mediaCodec.createInputSurface()?.release()
                mediaCodec.release()
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            checked = true
            return true
        }
    }
}
