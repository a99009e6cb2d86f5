/*
 * Gives every Animator.AnimatorListener callback an empty body, so subclasses override only the
 * events they need.
 */
package com.learn.draw.sub.widget

import android.animation.Animator

abstract class AnimatorAdapter : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
