package x3

/**
 * Host of a picture grid: a tapped picture, and the grid's scroll offset (hosts that don't track
 * it keep the empty default).
 */
interface PicGridListener {
    fun onPicClick(position: Int)

    fun setScrollOffset(offset: Int) {}
}
