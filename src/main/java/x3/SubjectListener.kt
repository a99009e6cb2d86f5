package x3

import android.view.View

/**
 * A row of subject cards (SubjectsRecyclerView) reports to the list that holds it: a card was
 * tapped (its position in the row, the row's position in the outer list, the card and its
 * bounds), or the row scrolled to a horizontal offset.
 */
interface SubjectListener {
    fun onSubjectItemClick(itemPosition: Int, viewPosition: Int, viewClicked: View, left: Int, top: Int, width: Int, height: Int)
    fun onSubjectOffsetChanged(offset: Int, viewPosition: Int)
}
