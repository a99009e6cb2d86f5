package x3

/**
 * Listener of a training canvas: the first touch of a round, and the end of each stroke.
 */
interface TrainingCanvasListener {
    fun onDrawStart()

    fun onStrokeEnd()
}
