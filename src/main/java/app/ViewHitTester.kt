/*
 * Reports whether a touch's raw screen point lies strictly inside the view's on-screen bounds,
 * with width and height multiplied by scaleX and scaleY.
 */
package app

import android.view.MotionEvent
import android.view.View

object ViewHitTester {
    fun isPointInView(view: View, ev: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return ev.rawX > location[0]
                && ev.rawX < location[0] + view.width * view.scaleX
                && ev.rawY > location[1]
                && ev.rawY < location[1] + view.height * view.scaleY
    }
}
