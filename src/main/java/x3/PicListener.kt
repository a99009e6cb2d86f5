package x3

import android.view.View

/**
 * Host of the home header rows: the "more" row, a chosen picture, a subject cover (banner or row)
 * with the bounds of the tapped view, and the banner's scroll position.
 */
interface PicListener {
    fun openSubjectList()

    fun onChosenPictureClicked(index: Int)

    fun openSubjectWithAnimation(index: Int, isBanner: Boolean, targetView: View, left: Int, top: Int, width: Int, height: Int)

    fun setScrollPosition(position: Int)
}
