/*
 * Animates an SvgView's "percent" property from 0 to 1 with an ObjectAnimator whose chained
 * setters take effect on the next start. start copies the duration, delay and interpolator into
 * the animator and installs one update listener. cancel stops a running animation and sets a flag.
 * On the next frame the update listener sees that flag, cancels again and resets the view's
 * percent to 0. The end listener is called through a single EndCallbackListener.
 */
package com.learn.draw.sub.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.Interpolator

import com.learn.draw.sub.painting.SvgView

class SvgAnimator(private val svgView: SvgView) {
    private val animator = ObjectAnimator.ofFloat(svgView, "percent", 0f, 1f)
    private var duration = 350
    private var startDelay = 0
    private var endListener: OnEndListener? = null
    private var listener: EndCallbackListener? = null
    private var cancelRequested = false
    private var interpolator: Interpolator? = null

    fun setDuration(duration: Int): SvgAnimator {
        this.duration = duration
        return this
    }

    val isRunning: Boolean get() {
        return animator.isRunning
    }

    fun setStartDelay(startDelay: Int): SvgAnimator {
        this.startDelay = startDelay
        return this
    }

    fun setEndListener(endListener: OnEndListener): SvgAnimator {
        this.endListener = endListener
        // Replacing the end listener reuses the existing callback instead of adding a second one
        // to the animator.
        if (listener == null) {
            listener = EndCallbackListener().also { animator.addListener(it) }
        }
        return this
    }

    fun cancel() {
        if (animator.isRunning) {
            animator.cancel()
        }
        cancelRequested = true
    }

    fun start() {
        cancelRequested = false
        animator.duration = duration.toLong()
        animator.interpolator = interpolator
        animator.startDelay = startDelay.toLong()
        // Clearing old update listeners keeps repeated starts from stacking handlers.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener { handleUpdate(it) }
        animator.start()
    }

    private fun handleUpdate(animation: ValueAnimator) {
        if (cancelRequested) {
            animation.cancel()
            svgView.setPercent(0f)
        }
    }

    private inner class EndCallbackListener : AnimatorAdapter() {

        override fun onAnimationCancel(animation: Animator) {
        }

        /**
         * Android calls onAnimationEnd after a cancel too, so onEnd also runs when the animation
         * is cancelled.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (endListener != null) {
                endListener!!.onEnd()
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    interface OnEndListener {
        fun onEnd()
    }
}
