package com.learn.draw.sub.training

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts a training screen with its "id" extra, laid out. */
fun <T : android.app.Activity> start(cls: Class<T>, id: Long): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id)
    val activity = Robolectric.buildActivity(cls, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/**
 * Waits until [done] holds (the save runs on a worker thread), running the main looper unless
 * [idle] is false (then the screen stays as it is, e.g. it does not move on to the next word).
 */
fun waitFor(idle: Boolean = true, done: () -> Boolean) {
    repeat(200) {
        if (idle) shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
    fail("timed out")
}

/** One finger stroke through [points] (view pixels). */
fun stroke(view: View, points: List<Pair<Float, Float>>) {
    val down = SystemClock.uptimeMillis()
    points.forEachIndexed { i, (x, y) ->
        val action = when (i) {
            0 -> MotionEvent.ACTION_DOWN
            points.lastIndex -> MotionEvent.ACTION_UP
            else -> MotionEvent.ACTION_MOVE
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, action, x, y, 0))
    }
}
