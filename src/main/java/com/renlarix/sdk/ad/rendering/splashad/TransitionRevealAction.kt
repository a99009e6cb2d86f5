/*
 * Swaps a splash image for the controller's web view when invoked: the web view becomes visible
 * and the image is detached from its parent view.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy

class TransitionRevealAction(
    private val imageView: ImageView?,
    private val controller: SplashAdController
): () -> Unit {

    override fun invoke() {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            // If imageView is null or its parent is not a ViewGroup, the removal below is skipped
            // silently.
            controller.webView.visibility = View.VISIBLE
            ( imageView?.parent as? ViewGroup )?.removeView(imageView)
        } catch (e: Throwable) {
            // Failures while swapping the splash image for the web view are logged or ignored, never rethrown
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore -> StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> {
                }
            }
        }
    }
}
