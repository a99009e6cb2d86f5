/*
 * Gives every item of a RecyclerView the same spacing on all sides. The first item gets twice the
 * gap on its left and the last item twice the gap on its right, so the row's outer edges are
 * double the inner gap.
 */
package app.decor

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.learn.draw.sub.R

class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var spacing = context.resources.getDimensionPixelSize(R.dimen.dimen_4dp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        // Views that have no adapter position get no offsets.
        if (pos == RecyclerView.NO_POSITION) return

        // The first and last items get double spacing on their outer side
        if (pos == 0) {
            outRect.left = spacing * 2
            outRect.right = spacing
        } else if (pos == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.left = spacing
            outRect.right = spacing * 2
        } else {
            outRect.right = spacing
            outRect.left = spacing
        }

        outRect.bottom = spacing
        outRect.top = spacing
    }
}
