package x3

/**
 * What PaintingView reports to the drawing screen.
 */
interface PaintingEventListener {
    fun setBusy(busy: Boolean)

    fun onStrokeChanged()

    fun onSvgUpdated()

    fun onPathChanged()

    fun onClear()

    fun onChartletTouched()

    fun onWandMiss()
}
