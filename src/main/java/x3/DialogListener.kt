package x3

/**
 * Receives the action code of a dialog button. Returns whether the code was handled.
 */
interface DialogListener {
    fun onDialogAction(code: Int): Boolean
}
