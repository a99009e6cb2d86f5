package x3

import android.view.View

/**
 * The subject list reports a tapped subject to its screen: the subject's id, the tapped card and
 * its bounds, for the opening animation.
 */
interface SubjectClickListener {
    fun onSubjectClick(subjectId: Long, view: View, left: Int, top: Int, width: Int, height: Int)
}
