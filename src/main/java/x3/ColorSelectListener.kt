package x3

/**
 * Listener of the drawing screen's colour row: a colour, the rainbow item, the palette tip, and a
 * second tap on the selected palette item (edit that colour).
 */
interface ColorSelectListener {
    fun onColorSelected(color: Int)

    fun onColorfulSelected()

    fun showColorPanelTip()

    fun onColorLongClick(position: Int)
}
