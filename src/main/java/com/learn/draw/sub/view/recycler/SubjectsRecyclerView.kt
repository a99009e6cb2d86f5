/*
 * Shows a horizontal strip of subject covers sized from the screen width, and reports taps and
 * scroll position to two listeners. setData hands in the list of layouts; the adapter inflates
 * fixed-size items and each holder binds a title, a colour and a cover loaded through ImageCache.
 * A scroll listener adds up horizontal movement in scrollOffset, and the two-argument setData
 * scrolls by the difference to reach an absolute offset, so the running total must be reset
 * whenever the list jumps back to the start. A tap on an item's mask works out the cover's
 * position from its ancestors' offsets and passes it to both listeners.
 */
package com.learn.draw.sub.view.recycler

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.TabletChecker
import app.thumbnail.SubjectCoverTask
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.CoverImageView
import files.ImageCache
import settings.AppSettings
import model.Layout
import x3.PicListener
import x3.SubjectListener

class SubjectsRecyclerView(context: Context) : RecyclerView(context), View.OnClickListener {
    private val itemMargin = resources.getDimensionPixelSize(R.dimen.dimen_16dp)
    private val itemPadding = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
    /**
     * Screen width less the outer margin and item paddings, times 2/7 on tablets or 2/5 otherwise;
     * e.g. 1080 px wide with margin 48 and padding 24 gives (1080 - 48 - 96) * 2 / 5 = 374 on a
     * phone.
     */
    private val itemWidth =
        if (TabletChecker.isTablet(context)) (resources.displayMetrics.widthPixels - itemMargin - itemPadding * 6) * 2 / 7
        else (resources.displayMetrics.widthPixels - itemMargin - itemPadding * 4) * 2 / 5

    /**
     * Sum of every dx seen by onScrolled since the last reset, so it is relative to the first
     * item's start position.
     */
    private var scrollOffset = 0

    var subjects: ArrayList<Layout>? = null
    var mSubjectListener: SubjectListener? = null
    var mPicListener: PicListener? = null
    /**
     * Its adapter position is passed on to the listeners, or -1 when it is null.
     */
    var holder: RecyclerView.ViewHolder? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        addItemDecoration(SubjectSpacingDecoration())

        addOnScrollListener(SubjectScrollListener())
    }

    /**
     * Reports count new items at the front, so the caller must already have put them at the start
     * of subjects.
     */
    fun notifyItemsInserted(count: Int) {
        adapter?.notifyItemRangeInserted(0, count)
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.mask) {
            // The tag is the SubjectHolder set in bind; without it there is no position to report.
            if (view.tag == null) return

            val coverView = (view.tag as SubjectHolder).coverView
            // left adds offsets from the cover up through two ancestors, top through five levels,
            // giving the cover's corner relative to an outer container.
            val left =
                coverView.left + (coverView.parent as View).left + (coverView.parent.parent as View).left
            val top =
                coverView.top + (coverView.parent as View).top + (coverView.parent.parent as View).top + (coverView.parent.parent.parent as View).top + (coverView.parent.parent.parent.parent as View).top
            // The mask's grandparent is handed to the listeners as the view the animation starts
            // from.
            val anchor = view.parent.parent as View

            mPicListener?.openSubjectWithAnimation(
                (view.tag as SubjectHolder).adapterPosition,
                false,
                anchor,
                left,
                top,
                coverView.width,
                coverView.height
            )
            mSubjectListener?.onSubjectItemClick(
                (view.tag as SubjectHolder).adapterPosition,
                holder?.adapterPosition ?: -1,
                anchor,
                left,
                top,
                coverView.width,
                coverView.height
            )
        }
    }

    /**
     * The first call only creates the adapter; later calls refresh, jump to the first item and
     * zero the running offset.
     */
    fun setData(subjects: ArrayList<Layout>) {
        this.subjects = subjects
        if (adapter == null) {
            adapter = SubjectAdapter()
        } else {
            adapter?.notifyDataSetChanged()
            scrollToPosition(0)
            // The tracked offset has to match the start again for setData(subjects, offset).
            scrollOffset = 0
        }
    }

    fun setData(subjects: ArrayList<Layout>, offset: Int) {
        this.subjects = subjects
        if (adapter == null) {
            adapter = SubjectAdapter()
        } else {
            adapter?.notifyDataSetChanged()
        }
        // Scrolls by the gap between target and tracked offset, e.g. offset 300 with scrollOffset
        // 120 scrolls 180 px; onScrolled then adds the real dx, so scrollOffset reaches 300 if the
        // content can move that far.
        scrollBy(offset - scrollOffset, 0)
    }

    inner class SubjectAdapter : RecyclerView.Adapter<SubjectHolder>() {
        /**
         * Decoded once per adapter and shared by every cover it creates.
         */
        private val coverColor = BitmapFactory.decodeResource(resources, R.drawable.cover_color)
        private val coverTop = BitmapFactory.decodeResource(resources, R.drawable.cover_top)
        private val coverMask = BitmapFactory.decodeResource(resources, R.drawable.cover_mask)

        override fun onBindViewHolder(holder: SubjectHolder, position: Int) {
            holder.bind(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectHolder {
            return View.inflate(context, R.layout.item_subject, null).let { view ->
                view as LinearLayout
                // The cover box is square, itemWidth on each side, while the item itself is
                // itemPadding wider on both sides.
                view.getChildAt(0).layoutParams.height = itemWidth
                view.getChildAt(0).layoutParams.width = itemWidth
                view.layoutParams = RecyclerView.LayoutParams(
                    itemWidth + itemPadding * 2,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val cover = view.findViewById<CoverImageView>(R.id.img)
                cover.setResBitmap(coverTop, coverMask, coverColor)
                SubjectHolder(view)
            }
        }

        override fun getItemCount(): Int {
            return subjects?.size ?: 0
        }
    }

    inner class SubjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val maskView: View = itemView.findViewById(R.id.mask)
        private val titleView: TextView = itemView.findViewById(R.id.title)
        val coverView: CoverImageView = itemView.findViewById(R.id.img)

        init {
            maskView.setOnClickListener(this@SubjectsRecyclerView)
        }

        fun bind(position: Int) {
            // Set before the early returns so a tap on any bound item can still find its holder.
            maskView.tag = this
            if (subjects == null) return

            if (position < 0 || position >= subjects!!.size) return

            val sub = subjects!![position]
            coverView.setColor(sub.gravity)
            val names = AppSettings.subjectNames()
            // The name entry is looked up by sub.left and its first element becomes the title; a
            // missing list or entry leaves the title empty.
            val name = names?.get(sub.left)
            val str = if (names == null || name == null) null else name[0]
            titleView.text = str

            // 加载当前item封面
            val cover = SubjectCoverTask(sub, coverView)
            ImageCache.load(cover)
        }
    }

    private inner class SubjectScrollListener : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Each scroll reports the new cumulative offset together with the external holder's
            // position.
            scrollOffset += dx
            mSubjectListener?.onSubjectOffsetChanged(scrollOffset, holder?.adapterPosition ?: -1)
        }
    }

    private inner class SubjectSpacingDecoration : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // A negative position means the view has no adapter position, so no offsets are set.
            if (itemPosition < 0) return

            outRect.top = 0
            outRect.bottom = 0
            // The first item gets a leading gap and the last a trailing one; with a single item
            // only the first branch runs, so there is no trailing gap.
            if (itemPosition == 0) {
                outRect.left = itemMargin - itemPadding
                outRect.right = 0
            } else if (itemPosition == (subjects?.size ?: 0) - 1) {
                outRect.left = 0
                outRect.right = itemMargin - itemPadding
            } else {
                outRect.left = 0
                outRect.right = 0
            }
        }
    }


}
