/*
 * Shows Attachment thumbnails in a grid of two columns, or three on tablets, and reports taps on
 * them to listener as adapter positions. Each constructor sizes the cells from the screen width.
 * setData attaches the adapter and spacing decoration, and setItems then swaps the list and
 * refreshes it. The views keep no data of their own: TrainHolder reads the shared items list by
 * position on each bind, and tags its mask view with itself so onClick can map a tap back to a
 * position.
 */
package com.learn.draw.sub.view.recycler

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.TabletChecker
import app.thumbnail.TrainAiThumbTask
import com.learn.draw.sub.R
import files.ImageCache
import model.Attachment
import x3.OnItemClickListener

class TrainAiRecyclerView : RecyclerView, View.OnClickListener {

    var listener: OnItemClickListener? = null
    /**
     * Read by the adapter, the holders and onClick; while it is null the grid shows no items.
     */
    private var items: List<Attachment>? = null

    /**
     * Fixed once per instance from the device class; the layout manager, item width and decoration
     * all read it.
     */
    private val spanCount = if (TabletChecker.isTablet(context)) 3 else 2
    private var spacing: Int = resources.getDimensionPixelOffset(R.dimen.dimen_6dp)
    private var itemWidth: Int = 0

    constructor(context: Context) : super(context) {
        layoutManager = GridLayoutManager(context, spanCount)
        // Subtracts spanCount*2+2 spacings from the full display width, not from the view's width,
        // and splits the rest evenly. With 2 spans, a 1080 px screen and 18 px spacing: (1080 -
        // 18*6) / 2 = 486 px.
        itemWidth =
            (resources.displayMetrics.widthPixels - (spacing * (spanCount * 2 + 2))) / spanCount
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = GridLayoutManager(context, spanCount)
        itemWidth =
            (resources.displayMetrics.widthPixels - (spacing * (spanCount * 2 + 2))) / spanCount
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        layoutManager = GridLayoutManager(context, spanCount)
        itemWidth =
            (resources.displayMetrics.widthPixels - (spacing * (spanCount * 2 + 2))) / spanCount
    }

    /**
     * Only refreshes an adapter that setData has already attached; before that the list is stored
     * but nothing is shown.
     */
    fun setItems(items: List<Attachment>) {
        this.items = items
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        if (v?.tag != null) {
            // The tag is the holder set in bindItem. adapterPosition is read at click time, and it
            // is -1 for an item being removed; the range check drops that case along with
            // positions past a shorter list.
            val position = (v.tag as TrainHolder).adapterPosition
            if (position >= 0 && position < (items?.size ?: 0)) {
                listener?.onItemClick(position)
            }
        }
    }

    /**
     * Must run before setItems has any visible effect: it installs a new adapter over the given
     * list and adds the spacing decoration.
     */
    fun setData(items: List<Attachment>) {
        this.items = items
        adapter = TrainAiAdapter()
        addItemDecoration(TrainAiItemDecoration())
    }

    private inner class TrainAiAdapter : RecyclerView.Adapter<TrainHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TrainHolder {
            val v = View.inflate(context, R.layout.item_train_ai, null)
            // Cells keep a 13:18 height-to-width ratio, so a 486 px wide cell is 486*13/18 = 351
            // px tall. Equal margins on all four sides make the gaps between cells.
            val layoutParams = LayoutParams(itemWidth, itemWidth * 13 / 18)
            layoutParams.leftMargin = spacing
            layoutParams.rightMargin = spacing
            layoutParams.topMargin = spacing
            layoutParams.bottomMargin = spacing
            v.layoutParams = layoutParams
            return TrainHolder(v)
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        fun bindHolder(holder: TrainHolder, position: Int) {
            holder.bindItem(position)
        }

        override fun onBindViewHolder(holder: TrainHolder, position: Int) {
            bindHolder(holder, position)
        }
    }

    private inner class TrainHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView = itemView.findViewById<ImageView>(R.id.img)
        private val maskView = itemView.findViewById<View>(R.id.mask)
        private val scoreView = itemView.findViewById<View>(R.id.score)
        private val scoreText = itemView.findViewById<TextView>(R.id.score_text)
        fun bindItem(position: Int) {
            // Set on every bind because holders are recycled; onClick relies on this tag to find
            // the position.
            maskView.tag = this
            items?.let {
                // A position past the end of the list leaves the holder unbound instead of
                // throwing.
                if (position < it.size) {
                    val image = it[position]
                    // Loading goes through ImageCache, with a task that receives the attachment
                    // along with the score and image views to fill.
                    ImageCache.load(
                        TrainAiThumbTask(
                            image,
                            scoreView,
                            scoreText,
                            imageView
                        )
                    )
                }
            }
        }

        init {
            // Registered once per holder, so a recycled view keeps a single listener and only its
            // tag changes.
            maskView.setOnClickListener(this@TrainAiRecyclerView)
        }
    }

    private inner class TrainAiItemDecoration : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == NO_POSITION) return
            // Items in the first row get top spacing on top of their own margin.
            if (position < spanCount) {
                outRect.top = spacing
            }
            // The left side is the item's 1-based row, the right side the last row. With 2 spans
            // and 5 items that is (5+2-1)/2 = 3, so only position 4, in row 3, gets bottom spacing.
            if ((position + spanCount) / spanCount == ((adapter?.itemCount ?: 0) + spanCount - 1) / spanCount) {
                outRect.bottom = spacing
            }
        }
    }
}
