package com.learn.draw.sub.painting

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.view.View
import com.learn.draw.sub.data.Action
import com.learn.draw.sub.widget.AnimatorAdapter
import kotlin.math.sqrt
import stroke.CachedStroke

/**
 * The colouring stroke in progress, and the bucket fill's animation: the fill grows as a circle
 * from the tapped point over its area, and the listener gets the fill when it is complete.
 */
class ColoringTopView(context: Context, size: Int) : View(context) {
    var bitmap: Bitmap? = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    var canvas: Canvas? = Canvas(bitmap!!)
    private var updating = false
    private var fillAnimator: ValueAnimator? = null
    private var reportFill = true

    interface Listener {
        fun onStrokeReady(stroke: CachedStroke, action: Action)
    }

    /** While true the view redraws every frame, so strokes drawn off the main thread show. */
    fun setUpdateWithoutStop(update: Boolean) {
        updating = update
        postInvalidate()
    }

    fun clear() {
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        postInvalidate()
    }

    /** Stops a running fill without reporting it, and empties the layer. */
    fun hide() {
        reportFill = false
        fillAnimator?.cancel()
        clear()
    }

    /** Completes a running fill at once; the listener gets it now. */
    fun commitPending() {
        fillAnimator?.end()
    }

    /**
     * Animates [stroke] (a fill in layer pixels) spreading from (x, y), then hands it with its
     * [action] to [listener], after this call has returned.
     */
    fun paintAt(x: Float, y: Float, stroke: CachedStroke, action: Action, listener: Listener) {
        val far = maxOf(x - stroke.x, stroke.x + stroke.bitmap.width - x)
        val tall = maxOf(y - stroke.y, stroke.y + stroke.bitmap.height - y)
        val radius = sqrt(far * far + tall * tall)
        val clip = Path()
        reportFill = true
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 300
        animator.addUpdateListener {
            val c = canvas ?: return@addUpdateListener
            clip.rewind()
            clip.addCircle(x, y, radius * it.animatedValue as Float, Path.Direction.CW)
            c.save()
            c.clipPath(clip)
            c.drawBitmap(stroke.bitmap, stroke.x, stroke.y, null)
            c.restore()
            invalidate()
        }
        animator.addListener(object : AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (fillAnimator === animation) fillAnimator = null
                if (reportFill && canvas != null) listener.onStrokeReady(stroke, action)
            }
        })
        fillAnimator = animator
        animator.start()
    }

    fun destroy() {
        reportFill = false
        fillAnimator?.cancel()
        updating = false
        bitmap?.recycle()
        bitmap = null
        canvas = null
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { if (!it.isRecycled) canvas.drawBitmap(it, 0f, 0f, null) }
        if (updating) postInvalidateOnAnimation()
    }
}
