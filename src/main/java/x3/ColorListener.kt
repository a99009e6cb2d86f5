/*
 * Passes a chosen colour, as an int, to its listener.
 */
package x3

interface ColorListener {
    fun onColorSelected(color: Int)
}
