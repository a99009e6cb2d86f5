package x3

/**
 * Listener of the colour picker: a new colour, or the straw (pick a colour from the canvas).
 */
interface ColorPickListener {
    fun onColorChanged(color: Int)

    fun onStrawRequested()
}
