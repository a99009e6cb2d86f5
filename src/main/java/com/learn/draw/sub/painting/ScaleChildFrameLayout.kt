/*
 * Hosts a fixed-size painting canvas in a frame that can be pinch-zoomed and panned, along with a
 * color-pick indicator and a hint pen overlay. This view intercepts every touch. A one-finger
 * press on the canvas is mapped into canvas coordinates and passed to the canvas. A second finger
 * within two seconds cancels that stroke and starts a pinch. While the indicator is shown, touches
 * sample colors instead. The mapping relies on offsetX/offsetY, which are stored on a down over
 * the canvas or in showIndicator and reused until then. The first layout sets the scale and pan
 * limits and fits and centers the canvas.
 */
package com.learn.draw.sub.painting

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.learn.draw.sub.DrawConfig
import com.learn.draw.sub.R
import com.learn.draw.sub.data.Point
import com.learn.draw.sub.view.IndicatorView
import x3.ExtractionColorListener
import app.ViewHitTester
import kotlin.math.sqrt

/**
 * 作画区域
 */
class ScaleChildFrameLayout : FrameLayout, Handler.Callback {
    // 吸色按下时间
    private var lastTapTime = 0L
    /**
     * Distance between the two pointers when the current pinch began; later spreads are divided by
     * it to get the zoom ratio.
     */
    private var initialSpread = 0.0
    /**
     * Canvas scale, translation and pointer midpoint captured at the start of a pinch; each move
     * computes from these, not from the previous move.
     */
    private var startScale = 0f
    private var startTransX = 0f
    private var startTransY = 0f
    private var focusX = 0f
    private var focusY = 0f
    /**
     * Pinch midpoint as an offset from the canvas center in unscaled canvas units, used to hold
     * the same canvas point under the fingers while scale changes.
     */
    private var pivotX = 0f
    private var pivotY = 0f
    /**
     * Set once a pinch baseline is captured; cleared on lift, pointer up, cancel or a scale limit,
     * so the next two-finger move captures a fresh baseline.
     */
    private var isScaling = false
    /**
     * True while the current press feeds a stroke, i.e. the canvas accepted the down.
     */
    private var isDrawing = false
    /**
     * Set by the delayed handler message; once set, extra fingers no longer start a pinch and the
     * stroke goes on.
     */
    private var isPressTimeout = false
    // 作画坐标 = 本地坐标 / scale + (offsetX, offsetY)（已考虑缩放和平移）
    private var offsetX = 0f
    private var offsetY = 0f
    // 平移范围限制
    private var minTransX = 0f
    private var maxTransX = 0f
    private var minTransY = 0f
    private var maxTransY = 0f
    /**
     * Fit-to-area scale and translations computed on first layout and applied to the canvas then;
     * readable from outside.
     */
    var childCenterScale = 0f
    var childCenterTransY = 0f
    var childCenterTransX = 0f
    /**
     * Gets touch activity, pinch start and picked colors; while it is null those calls are
     * skipped.
     */
    private var extractionColorListener: ExtractionColorListener? = null
    // 缩放范围限制
    private var minScale = 0f
    private var maxScale = 0f
    /**
     * Main-thread handler calling back into handleMessage; only message 0, the press timeout, is
     * used.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), this)
    private val paintingView: PaintingView
    private val indicatorView: IndicatorView
    private val hintView: ImageView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Example: screen width 1080 and painting size 2000 give minScale 0.3888, where the canvas
        // spans 72% of the width, and maxScale 3.24, where it spans six widths.
        minScale = resources.displayMetrics.widthPixels * 0.72f / DrawConfig.paintingSize()
        maxScale = resources.displayMetrics.widthPixels * 6.0f / DrawConfig.paintingSize()
        val paintingSize = DrawConfig.paintingSize()
        paintingView = PaintingView(context)
        paintingView.id = R.id.painting_view
        paintingView.layoutParams = LayoutParams(paintingSize, paintingSize)
        // Reads the canvas background (default 0) and the hint pen drawable (default
        // hintpen_normal) from the theme; the array is recycled once both are read.
        val typedArray = getContext().obtainStyledAttributes(
            null,
            intArrayOf(R.attr.canvasBg, R.attr.svgPenResId)
        )
        paintingView.setBackgroundColor(typedArray.getColor(0, 0))
        addView(paintingView)
        indicatorView = IndicatorView(context)
        indicatorView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(indicatorView)
        indicatorView.visibility = GONE
        hintView = ImageView(context)
        hintView.setImageResource(typedArray.getResourceId(1, R.drawable.hintpen_normal))
        typedArray.recycle()
        hintView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(hintView)
        // Zero specs measure unspecified, giving the drawable's natural size before layout so the
        // pivot can be set now; the pen is placed and rotated about a point centered horizontally
        // and 6% down from its top.
        hintView.measure(0, 0)
        hintView.pivotX = hintView.measuredWidth / 2f
        hintView.pivotY = hintView.measuredHeight * 0.06f
        hintView.visibility = GONE
        // Provisional symmetric pan limits from screen width alone; the layout listener replaces
        // them once the measured height is known.
        maxTransY =
            (resources.displayMetrics.widthPixels * (1.0f - minScale) / 2.0f).also {
                maxTransX = it
            }.also {
                minTransY = -it
            }.also {
                minTransX = -it
            }
        // Runs once after the first layout, when measuredHeight is known, then removes itself.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val newWidth = resources.displayMetrics.widthPixels
                // The usable height leaves out a 36dp band, and the canvas is fitted to 96% of the
                // shorter side of what remains.
                val newHeight = measuredHeight - resources.getDimensionPixelSize(R.dimen.dimen_36dp)
                val minValue = 0.96f * minOf(newWidth, newHeight)
                val newChildCenterScale = minValue / DrawConfig.paintingSize()
                // With width 1080, usable height 1500, size 2000 and minScale 0.3888: maxTransX
                // 151.2, minTransX -1071.2, centered transX -460, so the range is ±611.2 around
                // center, size*(1-minScale)/2.
                maxTransY = (newHeight - minScale * DrawConfig.paintingSize()) / 2.0f
                minTransY = -maxTransY + (newHeight - DrawConfig.paintingSize())
                maxTransX = (newWidth - minScale * DrawConfig.paintingSize()) / 2.0f
                minTransX = -maxTransX + (newWidth - DrawConfig.paintingSize())
                childCenterScale = newChildCenterScale
                // Centers the unscaled layout box in the usable area; scaling pivots about the
                // view center, so the scaled canvas stays centered too.
                childCenterTransY = (newHeight - DrawConfig.paintingSize()) / 2.0f
                childCenterTransX = (newWidth - DrawConfig.paintingSize()) / 2.0f
                paintingView.scaleX = childCenterScale
                paintingView.scaleY = childCenterScale
                paintingView.translationY = childCenterTransY
                paintingView.translationX = childCenterTransX
                viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })
    }

    /**
     * Same setup as the two-argument constructor, with a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style) {
        minScale = resources.displayMetrics.widthPixels * 0.72f / DrawConfig.paintingSize()
        maxScale = resources.displayMetrics.widthPixels * 6.0f / DrawConfig.paintingSize()
        val paintingSize = DrawConfig.paintingSize()
        paintingView = PaintingView(context)
        paintingView.id = R.id.painting_view
        paintingView.layoutParams = LayoutParams(paintingSize, paintingSize)
        val typedArray = getContext().obtainStyledAttributes(
            null,
            intArrayOf(R.attr.canvasBg, R.attr.svgPenResId)
        )
        paintingView.setBackgroundColor(typedArray.getColor(0, 0))
        addView(paintingView)
        indicatorView = IndicatorView(context)
        indicatorView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(indicatorView)
        indicatorView.visibility = GONE
        hintView = ImageView(context)
        hintView.setImageResource(typedArray.getResourceId(1, R.drawable.hintpen_normal))
        typedArray.recycle()
        hintView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(hintView)
        hintView.measure(0, 0)
        hintView.pivotX = hintView.measuredWidth / 2f
        hintView.pivotY = hintView.measuredHeight * 0.06f
        hintView.visibility = GONE
        maxTransY =
            (resources.displayMetrics.widthPixels * (1.0f - minScale) / 2.0f).also {
                maxTransX = it
            }.also {
                minTransY = -it
            }.also {
                minTransX = -it
            }
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val newWidth = resources.displayMetrics.widthPixels
                val newHeight = measuredHeight - resources.getDimensionPixelSize(R.dimen.dimen_36dp)
                val minValue = 0.96f * minOf(newWidth, newHeight)
                val newChildCenterScale = minValue / DrawConfig.paintingSize()
                maxTransY = (newHeight - minScale * DrawConfig.paintingSize()) / 2.0f
                minTransY = -maxTransY + (newHeight - DrawConfig.paintingSize())
                maxTransX = (newWidth - minScale * DrawConfig.paintingSize()) / 2.0f
                minTransX = -maxTransX + (newWidth - DrawConfig.paintingSize())
                childCenterScale = newChildCenterScale
                childCenterTransY = (newHeight - DrawConfig.paintingSize()) / 2.0f
                childCenterTransX = (newWidth - DrawConfig.paintingSize()) / 2.0f
                paintingView.scaleX = childCenterScale
                paintingView.scaleY = childCenterScale
                paintingView.translationY = childCenterTransY
                paintingView.translationX = childCenterTransX
                viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })
    }

    /**
     * Claims every event so child views never get touches; all handling is in onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // In pick mode a down only moves the indicator and records the time for the hold
                // check on lift.
                if (indicatorView.visibility == VISIBLE) {
                    lastTapTime = System.currentTimeMillis()
                    updateIndicator(ev.x, ev.y)
                } else if (ViewHitTester.isPointInView(paintingView, ev)) {
                    offsetX =
                        paintingView.width / 2.0f - (paintingView.left + paintingView.translationX + paintingView.width / 2.0f) / paintingView.scaleX
                    offsetY =
                        paintingView.height / 2.0f - (paintingView.top + paintingView.translationY + paintingView.height / 2.0f) / paintingView.scaleY
                    isDrawing = paintingView.handleTouch(transformEvent(ev, false), ev)
                }
                // Each down opens a new two-second window in which a second finger may still turn
                // a stroke into a pinch.
                isPressTimeout = false
                // A timeout left from an earlier stroke would end this press's pinch window early.
                handler.removeMessages(0)
                if (isDrawing) {
                    handler.sendEmptyMessageDelayed(0, 2000L)
                }
                // Returning true here keeps the rest of the gesture coming to this view.
                extractionColorListener?.onTouchActive(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (indicatorView.visibility == VISIBLE) {
                    updateIndicator(ev.x, ev.y)
                } else {
                    // Before the timeout, a second finger sends the stroke a cancel and then
                    // drives the pinch; after it, extra fingers fall through to the stroke branch.
                    if (ev.pointerCount > 1 && !isPressTimeout) {
                        if (isDrawing) {
                            handler.removeMessages(0)
                            paintingView.handleTouch(transformEvent(ev, true), ev)
                            isDrawing = false
                        }
                        // Only the first two pointers count; further fingers are ignored.
                        val spanX = ev.getX(0) - ev.getX(1)
                        val spanY = ev.getY(0) - ev.getY(1)
                        if (!isScaling) {
                            startScale = paintingView.scaleX
                            initialSpread = sqrt((spanX * spanX + spanY * spanY).toDouble())
                            focusX = (ev.getX(0) + ev.getX(1)) / 2.0f
                            focusY = (ev.getY(0) + ev.getY(1)) / 2.0f
                            pivotX = (focusX - (paintingView.translationX + paintingView.width / 2.0f + left)) / startScale
                            pivotY = (focusY - (paintingView.translationY + paintingView.height / 2.0f + top)) / startScale
                            startTransX = paintingView.translationX
                            startTransY = paintingView.translationY
                            isScaling = true
                            extractionColorListener?.onGestureStart()
                        } else {
                            var newScale =
                                startScale * ((sqrt((spanX * spanX + spanY * spanY).toDouble()) / initialSpread).toFloat())
                            // Hitting a limit clamps this move and clears isScaling, so the next
                            // move takes the clamped scale as its new start.
                            when {
                                newScale < minScale -> {
                                    isScaling = false
                                    newScale = minScale
                                }

                                newScale > maxScale -> {
                                    isScaling = false
                                    newScale = maxScale
                                }
                            }
                            // Fallback for a non-positive result, reachable only when a scale
                            // limit is not positive.
                            if (newScale <= 0f) {
                                newScale = 1f
                            }
                            paintingView.scaleX = newScale
                            paintingView.scaleY = newScale
                            // How far the scaled canvas reaches past its layout box on each side.
                            // With size 2000 and the limits above, the allowed range is
                            // ±2000*(scale-0.3888)/2 around the centered translation, so at
                            // minScale the canvas is locked centered.
                            val scaledOffset = paintingView.width * (newScale - 1) / 2.0f
                            // Adds midpoint drift to the start translation, then shifts by
                            // pivot*(startScale-newScale). Pivot 100 and scale 1 to 2: the point
                            // goes from 100 to 200 px right of center, but the center moves 100
                            // left, so it stays put.
                            val newTransX =
                                (ev.getX(0) + ev.getX(1)) / 2.0f - focusX + startTransX + pivotX * (startScale - newScale)
                            val newTransY = (ev.getY(0) + ev.getY(1)) / 2.0f - focusY + startTransY + pivotY * (startScale - newScale)
                            // minOf/maxOf clamp the translation into [min - scaledOffset, max +
                            // scaledOffset].
                            paintingView.translationX = minOf(maxTransX + scaledOffset, maxOf(newTransX, minTransX - scaledOffset))
                            paintingView.translationY = minOf(maxTransY + scaledOffset, maxOf(newTransY, minTransY - scaledOffset))
                        }
                        return true
                    } else if (isDrawing) {
                        paintingView.handleTouch(transformEvent(ev, false), ev)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                extractionColorListener?.onTouchActive(false)
                // A lift in pick mode hides the indicator and reports a color only if the press
                // lasted over 200 ms; a shorter tap just dismisses it.
                if (indicatorView.visibility == VISIBLE) {
                    indicatorView.visibility = GONE
                    if (System.currentTimeMillis() - lastTapTime > 200L) {
                        // Uses the offsets from showIndicator or the last canvas down; a point
                        // outside the canvas reports nothing.
                        val bitmapX = (ev.x / paintingView.scaleX + offsetX).toInt()
                        val bitmapY = (ev.y / paintingView.scaleY + offsetY).toInt()
                        if (bitmapX < 0.0f || bitmapX >= paintingView.width || bitmapY < 0.0f || bitmapY >= paintingView.height) {
                            return false
                        }
                        val color = paintingView.pickColor(bitmapX, bitmapY)
                        extractionColorListener?.onPointPicked(color)
                    }
                } else {
                    // The lift goes to the canvas as the stroke's last event before drawing and
                    // pinch state reset.
                    if (isDrawing) {
                        paintingView.handleTouch(transformEvent(ev, false), ev)
                    }
                    isDrawing = false
                    isScaling = false
                }
            }

            // A lifted finger ends this pinch, so a finger put back starts one from the current
            // spread, focus and scale.
            MotionEvent.ACTION_POINTER_UP -> isScaling = false

            // A gesture taken away ends as a lift does, with the stroke cancelled.
            MotionEvent.ACTION_CANCEL -> {
                extractionColorListener?.onTouchActive(false)
                if (isDrawing) {
                    paintingView.handleTouch(transformEvent(ev, true), ev)
                }
                isDrawing = false
                isScaling = false
            }
        }
        return false
    }

    /**
     * Fires two seconds after a drawing down unless a new down or a pinch start removed the
     * message first.
     */
    override fun handleMessage(msg: Message): Boolean {
        isPressTimeout = true
        return true
    }

    /**
     * Gives the canvas its configured size by passing it as raw measure specs whose mode bits are
     * zero, meaning unspecified; other children measure normally.
     */
    override fun measureChild(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        if (child == paintingView) {
            child?.measure(DrawConfig.paintingSize(), DrawConfig.paintingSize())
        } else {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec)
        }
    }

    fun setExtractionColorListener(extractionColorListener: ExtractionColorListener) {
        this.extractionColorListener = extractionColorListener
    }

    // 手势事件转换为绘画区域坐标事件
    private fun transformEvent(event: MotionEvent, cancelled: Boolean): MotionEvent {
        return MotionEvent.obtain(
            event.downTime, event.eventTime,
            if (cancelled) MotionEvent.ACTION_CANCEL else event.action,
            event.x / paintingView.scaleX + offsetX,
            event.y / paintingView.scaleY + offsetY,
            event.metaState
        )
    }

    // 本地坐标 -> 作画坐标（仅做坐标映射，不做边界判断）
    fun mapToPoint(localX: Float, localY: Float, time: Long): Point {
        return Point(
            localX / paintingView.scaleX + offsetX,
            localY / paintingView.scaleY + offsetY,
            time
        )
    }

    // 更新吸色指示器
    private fun updateIndicator(x: Float, y: Float) {
        val drawX = (x / paintingView.scaleX + offsetX).toInt()
        val drawY = (y / paintingView.scaleY + offsetY).toInt()
        val color = paintingView.pickColor(drawX, drawY)
        indicatorView.setColorAndPosition(color, x, y)
    }

    fun hideHint() {
        hintView.visibility = GONE
    }

    // 计算偏移量并显示吸色指示器
    fun showIndicator() {
        // Offsets are computed here because pick mode can begin without a down over the canvas;
        // the indicator starts at this view's center.
        offsetX =
            paintingView.width / 2.0f - (paintingView.left + paintingView.translationX + paintingView.width / 2.0f) / paintingView.scaleX
        offsetY =
            paintingView.height / 2.0f - (paintingView.top + paintingView.translationY + paintingView.height / 2.0f) / paintingView.scaleY
        indicatorView.visibility = VISIBLE
        updateIndicator(width / 2.0f, height / 2.0f)
    }

    /**
     * 移动提示笔到指定位置
     * @param x 作画坐标x
     * @param y 作画坐标y
     * @param rotation 提示笔旋转角度
     */
    fun moveHint(x: Float, y: Float, rotation: Float) {
        if (hintView.visibility != VISIBLE) {
            hintView.visibility = VISIBLE
        }
        // Rotation turns the pen about its constructor-set pivot, so the marked point stays on
        // target.
        hintView.rotation = rotation
        // 作画坐标映射为本地坐标，使提示笔的支点对准该点
        hintView.translationX = paintingView.translationX + paintingView.width / 2.0f + (x - paintingView.width / 2.0f) * paintingView.scaleX - hintView.pivotX
        // Example for x: width 2000, scale 0.5, translationX -460 and x 1500 give
        // -460+1000+500*0.5 = 790 before pivotX is subtracted; y works the same way.
        hintView.translationY = paintingView.translationY + paintingView.height / 2.0f + (y - paintingView.height / 2.0f) * paintingView.scaleY - hintView.pivotY
    }
}
