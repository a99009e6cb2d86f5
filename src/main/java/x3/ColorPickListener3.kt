package x3

/**
 * Listener of a training canvas: the first touch of a round, and the end of each stroke.
 */
interface ColorPickListener3 {
    fun onDrawStart()

    fun onStrokeEnd()
}
