/*
 * Parses a decoded SVG string and renders it once, during construction, onto a recording Canvas
 * that captures drawPath calls instead of drawing pixels. Each captured path is moved into canvas
 * coordinates, split into contours and stored as a PathGroup of measured SvgPath segments. Callers
 * then read the groups by index or count, or redraw every segment as round-capped strokes with
 * drawStrokes.
 */
package app.export

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.Region
import app.SvgStringSource
import com.caverock.androidsvg.PreserveAspectRatio
import com.caverock.androidsvg.SVG
import com.learn.draw.sub.DrawConfig
import com.learn.draw.sub.R

class SvgRenderer(private val context: Context, svgStr: String) {
    /**
     * The target area is square, so height always equals width.
     */
    private val width = DrawConfig.getCanvasSize()
    private val height = width
    private val svg = SVG.getFromString(SvgStringSource.decode(svgStr))
    /**
     * Must stay declared above the init block, because PathRecorder adds to it while the
     * constructor is still running.
     */
    val paths = ArrayList<PathGroup>()

    init {
        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.LETTERBOX)
        fitToCanvas(PathRecorder())
    }

    val pathList: MutableList<PathGroup>
        get() = paths

    val pathCount: Int
        get() = paths.size

    fun getPathGroup(pathIndex: Int): PathGroup {
        return paths[pathIndex]
    }

    /**
     * Scales the document to fit a width x height area, centres it and renders it onto [canvas].
     */
    private fun fitToCanvas(canvas: Canvas) {
        val rectF = svg.documentViewBox
        // Uses the smaller ratio so the whole view box fits. For a width of 1000 and a 200x100
        // box, scale = min(5, 10) = 5, dx = 0 and dy = (1000 - 500) / 2 = 250.
        val scale: Float = Math.min(width / rectF.width(), height / rectF.height())
        val dx: Float = (width - rectF.width() * scale) / 2f
        val dy: Float = (height - rectF.height() * scale) / 2f
        canvas.translate(dx, dy)
        canvas.scale(scale, scale)
        svg.renderToCanvas(canvas)
    }

    /**
     * The stroke width comes from the svg_lines_width dimension resource. A null canvas draws
     * nothing.
     */
    fun drawStrokes(color: Int, canvas: Canvas?) {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.svg_lines_width)
                .toFloat()
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        for (i in paths.indices) {
            val pathGroup: PathGroup = paths[i]
            for (segmentIndex in 0 until pathGroup.segmentCount) {
                if (canvas == null) {
                    continue
                }
                canvas.drawPath(pathGroup.getSegment(segmentIndex).path, paint)
            }
        }
    }

    /**
     * Reports the renderer's size through getWidth and getHeight even though it has no bitmap, and
     * stores each path it is asked to draw.
     */
    private inner class PathRecorder : Canvas() {
        private val matrix = Matrix()
        override fun getWidth(): Int {
            return this@SvgRenderer.width
        }

        override fun getHeight(): Int {
            return this@SvgRenderer.height
        }

        override fun drawPath(path: Path, paint: Paint) {
            // Copies the current transform, which includes fitToCanvas's translate and scale plus
            // any SVG transforms. Transforming the path in place leaves the stored coordinates in
            // canvas space.
            super.getMatrix(matrix)
            path.transform(matrix)
            val pathGroup = PathGroup()
            val pathMeasure = PathMeasure(path, false)
            // Zero-length paths produce no group.
            if (pathMeasure.length == 0f) {
                return
            }
            // Runs once per contour. getSegment with startWithMoveTo true copies the full current
            // contour, and nextContour moves to the next one until none remain.
            do {
                val contour = Path()
                contour.transform(matrix)
                pathMeasure.getSegment(0f, pathMeasure.length, contour, true)
                contour.rLineTo(0f, 0f)
                pathGroup.addSegment(SvgPath(contour))
            } while (pathMeasure.nextContour())
            paths.add(pathGroup)
        }
    }

    class PathGroup {
        private val segments = ArrayList<SvgPath>()

        fun addSegment(svgPath: SvgPath) {
            segments.add(svgPath)
            // Keeps a running sum, so segments of 30 and 70 give a totalLength of 100.
            totalLength += svgPath.length
        }

        fun getSegment(segmentIndex: Int): SvgPath {
            return segments[segmentIndex]
        }

        fun getSegmentLength(segmentIndex: Int): Float {
            return segments[segmentIndex].length
        }

        var totalLength = 0f
            private set

        val segmentCount: Int
            get() = segments.size

    }

    /**
     * Measures the path once, as an open contour, and records its bounds from a Region built over
     * it.
     */
    class SvgPath(val path: Path) {
        val measure: PathMeasure
        val length: Float
        private val bounds: Rect

        companion object {
            /**
             * A single Region is reused by every SvgPath constructor call. bounds takes its own
             * Rect from it each time.
             */
            private val scratchRegion = Region()

            /** Clip covering the whole int range, so `setPath` keeps every part of the path. */
            private val clipRegion = Region(
                    Int.MIN_VALUE,
                    Int.MIN_VALUE,
                    Int.MAX_VALUE,
                    Int.MAX_VALUE)
        }

        init {
            measure = PathMeasure(path, false)
            length = measure.length
            scratchRegion.setPath(path, clipRegion)
            bounds = scratchRegion.bounds
        }
    }

}
