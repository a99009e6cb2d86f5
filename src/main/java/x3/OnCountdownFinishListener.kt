/*
 * Tells its listener that a countdown has run to its end.
 */
package x3

interface OnCountdownFinishListener {
    fun onCountdownFinish()
}
