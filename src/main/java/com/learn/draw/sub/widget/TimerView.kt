/*
 * Shows a countdown of whole seconds as its text. start schedules a java.util.Timer that
 * decrements remainingTime each second on its own thread and posts message 1 to a main-looper
 * Handler. handleMessage then updates the text, selects the view at 5 seconds and, at zero, stops,
 * notifies listener and posts message 3 200 ms later to slide the view out. animateVisibility
 * slides the view horizontally, resetting the count when showing and stopping it when hiding.
 */
package com.learn.draw.sub.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import java.util.Timer
import java.util.TimerTask
import x3.OnCountdownFinishListener

class TimerView : AppCompatTextView, Handler.Callback {
    /**
     * Setting this updates the text at once, but counting from it only begins at the next start.
     */
    var totalTime = 60

    set(value) {
        field = value
        text = value.toString()
    }

    private val handler = Handler(Looper.getMainLooper(), this)
    private var timer: Timer? = null
    private var timerTask: CountdownTask? = null
    var listener: OnCountdownFinishListener? = null
    private var remainingTime = 60
    /**
     * CountdownTask checks this flag, so a tick already scheduled when stop ran does not decrement
     * further.
     */
    private var stopped = true

    constructor(context: Context) : super(context) {
        text = "60"
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        text = "60"
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        text = "60"
    }

    /**
     * This disables the view and shows time without counting; start must follow to begin the
     * countdown.
     */
    fun resetTime(time: Int = totalTime) {
        if (!stopped) {
            timer?.cancel()
        }
        isEnabled = false
        totalTime = time
        remainingTime = time
        text = "$time"
    }

    fun animateVisibility(visible: Boolean) {
        // The argument expressions run while the animator is built. Showing calls resetTime and
        // slides in from one width to the left; hiding calls stop and slides back out to the left.
        val animator = ObjectAnimator.ofFloat(
            this, "translationX", if (visible) {
                resetTime()
                -width.toFloat() } else 0F,
            if (visible) 0F else {
                stop()
                -width.toFloat()
            })
        animator.addListener(
            object : AnimatorAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!visible)
                        visibility = View.INVISIBLE
                }
            }
        )
        animator.start()
    }

    fun start() {
        if (!stopped) {
            timer?.cancel()
        }
        isEnabled = true
        isSelected = false
        stopped = false
        remainingTime = totalTime
        text = "$remainingTime"
        timer = Timer()
        timerTask = CountdownTask()
        // The first tick comes one second after start, then one every second.
        timer?.schedule(timerTask, 1000L, 1000L)
    }

    private inner class CountdownTask : TimerTask() {
        override fun run() {
            if (!stopped) {
                // This runs on the Timer thread, and the text changes only on the main thread
                // through the handler.
                remainingTime--
                handler.sendEmptyMessage(1)
            }
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                if (remainingTime <= 0) {
                    stop()

                    listener?.onCountdownFinish()

                    handler.sendEmptyMessageDelayed(3, 200L)
                } else {
                    // The selected state marks the last five seconds.
                    if (remainingTime == 5)
                        isSelected = true
                }
                // Values below 10 get a leading space, so 7 is shown with a space before it.
                text = (if (remainingTime < 10) " " else "") + "$remainingTime"
            }

            3 -> {
                animateVisibility(false)
            }
        }

        return true
    }

    fun stop() {
        if (!stopped) {
            timer?.cancel()
        }
        stopped = true
    }
}
