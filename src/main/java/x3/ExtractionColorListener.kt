package x3

/**
 * What ScaleChildFrameLayout reports to the drawing screen: touches, pinches and picked colours.
 */
interface ExtractionColorListener {
    fun onPointPicked(color: Int)

    fun onTouchActive(active: Boolean)

    fun onGestureStart()
}
