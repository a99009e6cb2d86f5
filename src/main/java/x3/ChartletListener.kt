package x3

/**
 * Listener of the sticker row: a locked sticker was tapped, or the subscription was asked for.
 */
interface ChartletListener {
    fun onLockedChartletClick(position: Int)

    fun onSubscribeRequest()
}
