/*
 * Shows Layout subjects grouped by calendar month in a vertical list. setData stores the list,
 * buildMonthGroups turns each subject's day count into MonthData groups, and a new adapter is
 * installed. The adapter flattens each group into three rows: a title, a nested
 * SubjectsRecyclerView and a divider. position / 3 picks the group and position % 3 picks the row
 * type. Nested lists report clicks and scroll offsets back through SubjectListener using their
 * outer row position. Offsets are stored per group and handed back when that row is bound again.
 */
package com.learn.draw.sub.view.recycler

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.learn.draw.sub.R
import x3.SubjectClickListener
import x3.SubjectListener
import model.Layout
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal class SubjectListRecyclerView: RecyclerView, SubjectListener {
    /**
     * The raw list from setData, null until the first call.
     */
    private var subjects: ArrayList<Layout>? = null
    private var monthGroups: ArrayList<MonthData>? = null
    /**
     * The base spacing unit. Month titles are indented by twice this value.
     */
    private var itemOffset = resources.getDimensionPixelOffset(R.dimen.dimen_8dp)
    var listener: SubjectClickListener? = null

    /**
     * Each constructor installs only the vertical layout manager, so nothing is shown until
     * setData creates the adapter.
     */
    constructor(context: Context): super(context) {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int):super(context, attrs, defStyle) {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
    }


    // Each month takes three rows: title, subjects, divider (the last divider is left out)
    private inner class SubjectListAdapter: Adapter<ViewHolder>() {
        override fun getItemCount(): Int {
            // The adapter exists only after setData has assigned monthGroups, so the non-null
            // assertion holds. For example, 2 groups give 2 × 3 − 1 = 5 rows.
            return if (monthGroups?.size == 0) {
                0
            } else {
                monthGroups!!.size * 3 - 1
            }
        }

        override fun getItemViewType(position: Int): Int {
            // For example, position 4 gives 4 % 3 = 1, which is the subjects row, and 4 / 3 = 1,
            // which is the second group.
            val type = position % 3
            return when (type) {
                0 -> 1
                1 -> 2
                else -> 3
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Divider rows need no binding.
            if (holder is MonthTitleHolder) {
                holder.bindTitle(monthGroups!![position / 3].monthText)
            } else if (holder is SubjectsHolder) {
                // Passes the offset last stored for this group by onSubjectOffsetChanged, which
                // starts at 0.
                holder.bindSubjects(monthGroups!![position / 3].subjects, monthGroups!![position / 3].offset)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return if (viewType == 1) {
                val textView = TextView(context)
                textView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.dimen_18sp).toFloat())
                textView.setPadding(itemOffset * 2, 0, 0, 0)
                MonthTitleHolder(textView)
            } else if (viewType == 2) {
                val subjectsRecyclerView = SubjectsRecyclerView(context)
                subjectsRecyclerView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // The outer view registers itself so the nested row reports item clicks and offset
                // changes to it.
                subjectsRecyclerView.mSubjectListener = this@SubjectListRecyclerView
                SubjectsHolder(subjectsRecyclerView)
            } else {
                val separator = View(context)
                separator.setBackgroundColor(Color.argb(255, 228, 228, 228))
                val lp = resources.getDimensionPixelSize(R.dimen.dimen_1dp)
                separator.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, lp)
                DividerHolder(separator)
            }
        }
    }

    private inner class SubjectListDecoration: ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position < 0) {
                return
            }
            outRect.left = 0
            outRect.right = 0
            // The view type is read from the adapter so the spacing follows the same position % 3
            // mapping. Titles get 18dp above and 6dp below, and dividers get 6dp above.
            val viewType = adapter?.getItemViewType(position)
            if (viewType == 1) {
                outRect.top = resources.getDimensionPixelSize(R.dimen.dimen_18dp)
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.dimen_6dp)
            } else if (viewType == 2) {
                outRect.top = 0
                outRect.bottom = 0
            } else if (viewType == 3) {
                outRect.top = resources.getDimensionPixelSize(R.dimen.dimen_6dp)
                outRect.bottom = 0
            }

        }

    }

    private inner class DividerHolder(itemView: View): ViewHolder(itemView)

    private inner class MonthTitleHolder(itemView: View): ViewHolder(itemView) {
        private val titleView = itemView as TextView

        fun bindTitle(text: String) {
            titleView.text = text
        }
    }

    private inner class SubjectsHolder(itemView: View): ViewHolder(itemView) {
        private val subjectsView = itemView as SubjectsRecyclerView

        fun bindSubjects(subjects: ArrayList<Layout>, offset: Int) {
            // A recycled holder gets both its holder reference and its data replaced on each bind.
            subjectsView.holder = this
            subjectsView.setData(subjects, offset)
        }
    }
    override fun onSubjectItemClick(itemPosition: Int, viewPosition: Int, viewClicked: View, drawable: Int, lineHeight: Int, lastCount: Int, layoutId: Int) {
        // viewPosition is the outer row index. Dividing by 3 gives the group, and negative or
        // past-the-end indexes are ignored.
        if (viewPosition < 0 || viewPosition / 3 >= (monthGroups?.size ?: 0)) {
            return
        }
        // The click is forwarded only when the lookup chain yields a non-null subject id.
        monthGroups?.get(viewPosition / 3)?.subjects?.get(itemPosition)?.id?.let { subjectId ->
            listener?.onSubjectClick(subjectId, viewClicked, drawable, lineHeight, lastCount, layoutId)
        }
    }

    override fun onSubjectOffsetChanged(offset: Int, viewPosition: Int) {
        if (viewPosition < 0 || viewPosition / 3 >= (monthGroups?.size ?: 0)) {
            return
        }
        // Saved so that the next bind of this row passes the offset back to the nested list.
        monthGroups?.get(viewPosition / 3)?.offset = offset
    }

    private fun buildMonthGroups() {
        // A null or empty list leaves monthGroups empty, so getItemCount returns 0.
        subjects?: return
        if (subjects!!.isEmpty()) {
            return
        }
        // A GMT calendar keeps the month of each day count independent of the device time zone.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        var year = -1
        var month = -1
        var monthGroup: MonthData? = null
        for (i in 0 until subjects!!.size) {
            // Day count since the epoch; subjects without one fall back to a fixed day
            val paddingDay = subjects!![i].padding
            var day = if (paddingDay == 0) {
                17793
            } else {
                paddingDay
            }
            // Multiplying by a Long literal makes the product a Long. For example, day 31 gives
            // 2,678,400,000 ms, which is 1 February 1970 UTC.
            calendar.timeInMillis = day * 86400000L
            // A subject joins the current group only when its month and year equal the previous
            // subject's. Input is expected sorted by day; otherwise the same month splits into
            // several groups.
            if (month == calendar.get(Calendar.MONTH) && year == calendar.get(Calendar.YEAR)) {
                monthGroup?.subjects?.add(subjects!![i])
            } else {
                month = calendar.get(Calendar.MONTH)
                year = calendar.get(Calendar.YEAR)
                // The title is the year, then a localized year suffix, then the full month name in
                // the default locale. The offset starts at 0.
                monthGroup = MonthData("$year${resources.getString(R.string.subject_list_year)}${calendar.getDisplayName(
                    Calendar.MONTH,
                    Calendar.LONG,
                    Locale.getDefault()
                )}", ArrayList(), 0)
                monthGroup.subjects.add(subjects!![i])
                monthGroups?.add(monthGroup)
            }
        }
    }

    /**
     * Each call rebuilds the groups, so saved offsets reset to 0, and installs a new adapter. The
     * decoration is added only on the first call.
     */
    fun setData(subjects: ArrayList<Layout>) {
        this.subjects = subjects
        monthGroups = ArrayList()
        buildMonthGroups()
        adapter = SubjectListAdapter()
        if (itemDecorationCount == 0) addItemDecoration(SubjectListDecoration())
    }

    /**
     * offset is the only mutable field, and it is written by onSubjectOffsetChanged.
     */
    private data class MonthData(val monthText: String, val subjects: ArrayList<Layout>, var offset: Int)

    companion object


}
