/*
 * Shows a grid of Task thumbnails with 3 columns when TabletChecker reports a tablet and 2
 * otherwise. Items appear only after setData stores the list and attaches the adapter and spacing
 * decoration. Each cell is a square sized from the screen width so that cells and decoration gaps
 * fill the row. Cells show a cached bitmap or start an ImageCache load. A click on a cell's mask
 * resolves the holder's adapter position and passes it to the PicGridListener, and each scroll
 * step reports the running vertical offset to the same listener.
 */
package com.learn.draw.sub.view.recycler

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.TabletChecker
import app.image.LocalImageTask
import com.learn.draw.sub.R
import files.ImageCache
import x3.PicGridListener
import model.Task

class WorkRecyclerView(context: Context, attrs: AttributeSet?, defStyle: Int) : RecyclerView(context, attrs, defStyle), View.OnClickListener {

    /**
     * The adapter reads this list; while it is null the item count is 0.
     */
    var works :ArrayList<Task>? = null

    /**
     * Set on every onScrolled call: true when that step moved less than 100 px vertically.
     */
    private var slowScroll = false
    /**
     * Running sum of every dy since the listener was added; it is not reset by setData.
     */
    private var scrollOffset = 0
    /**
     * Base gap in pixels; the decoration and cell sizing both use multiples of it.
     */
    private var spacing = 0

    /**
     * True only while a fling settles; idle and dragging both clear it.
     */
    private var scrolling = false
    private var activity: Activity? = null
    /**
     * Fixed at construction, so the grid keeps the same column count for the view's life.
     */
    private val spanCount: Int = if (TabletChecker.isTablet(getContext())) 3 else 2

    private var picListener: PicGridListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        setLayoutManager(GridLayoutManager(getContext(), spanCount))
        spacing = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp)
        addOnScrollListener(ScrollListener())
    }

    /**
     * Replaces the list and builds a fresh adapter each time, so positions from earlier data are
     * dropped.
     */
    fun setData(pictures: ArrayList<Task>, activity: Activity) {
        this.works = pictures
        this.activity = activity
        setAdapter(WorkAdapter())
        addItemDecoration(SpacingDecoration())
    }

    fun setPicListener(picListener: PicGridListener) {
        this.picListener = picListener
    }

    /**
     * Only the mask view carries this listener; its tag is the holder set in bind, so a missing
     * tag means the cell was never bound.
     */
    override fun onClick(view: View?) {
        if(view?.id == R.id.mask && view.tag != null) {
            val holder = view.tag as WorkHolder
            val position = holder.adapterPosition
            // The adapter position is NO_POSITION while the holder is being removed or the data
            // change has not been laid out.
            if (position == NO_POSITION) return
            picListener?.onPicClick(position)
        }
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            slowScroll = Math.abs(dy) < 100
            scrollOffset += dy
            picListener?.setScrollOffset(scrollOffset)

        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    scrolling = true
                }

                RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_DRAGGING -> {
                    scrolling = false
                }
            }
        }
    }

    // Items on the outer edges of the grid get double spacing
    private inner class SpacingDecoration : ItemDecoration() {
        /**
         * Example with 2 columns and spacing 8: position 0 gets left 16, right 8; position 1 gets
         * left 8, right 16. Neighbours add up to 16 between columns, and edges get 16.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == NO_POSITION) return
            outRect.top = if (position < spanCount) spacing * 2 else spacing
            // One-based row number: with 2 columns, position 4 gives (4 + 2) / 2 = 3.
            val rowCount = (position + spanCount) / spanCount
            // The last row, numbered (itemCount + spanCount - 1) / spanCount, gets a double bottom.
            // With 2 columns and 5 items that is row 3, which holds position 4.
            outRect.bottom = if (rowCount == ((adapter?.itemCount ?: 0) + spanCount - 1) / spanCount) spacing * 2 else spacing
            // The middle branch is reached only when there are 3 columns.
            if (position % spanCount == 0) {
                outRect.left = spacing * 2
                outRect.right = spacing
            } else if (position % spanCount == spanCount - 1) {
                outRect.left = spacing
                outRect.right = spacing * 2
            } else {
                outRect.left = spacing
                outRect.right = spacing
            }
        }
    }

    private inner class WorkAdapter : RecyclerView.Adapter<WorkHolder>() {
        override fun getItemCount(): Int {
            return works?.size ?: 0
        }

        override fun onBindViewHolder(holder: WorkHolder, position: Int) {
            holder.bind(position)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkHolder {
            // Inflated without a parent, so the layout params are set explicitly below.
            val itemView = View.inflate(getContext(), R.layout.item_pic, null)
            // The subtracted amount equals one row's total horizontal offsets. With 2 columns
            // these are 16+8+8+16 = spacing * 6; a 1080 px screen with spacing 8 gives (1080 - 48)
            // / 2 = 516.
            val sideLength = (getResources().displayMetrics.widthPixels - spacing * (spanCount * 2 + 2)) / spanCount
            itemView.layoutParams = RecyclerView.LayoutParams(sideLength, sideLength)
            return WorkHolder(itemView)
        }
    }

    private inner class WorkHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val maskView: View = itemView.findViewById(R.id.mask)
        private val collectView: View = itemView.findViewById(R.id.collect)
        private val newTagView: View = itemView.findViewById(R.id.new_tag)
        private val coinView: View = itemView.findViewById(R.id.coin)
        private val imageView = itemView.findViewById<ImageView>(R.id.img)

        init {
            // Every holder shares the recycler view itself as the click listener.
            maskView.setOnClickListener(this@WorkRecyclerView)
            // These badges are hidden once at creation, and bind never changes them.
            newTagView.visibility = View.INVISIBLE
            collectView.visibility = View.INVISIBLE
            coinView.visibility = View.INVISIBLE
        }

        fun bind( position : Int) {

            // Refreshed on every bind so onClick always finds the holder now using this view.
            maskView.tag = this
            val curTask = works?.get(position)
            val bitmap: Bitmap? = ImageCache.getBitmap(curTask?.thumbnail)
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            } else {
                // Clearing first keeps a recycled cell from showing the previous thumbnail while
                // the load runs.
                imageView.setImageBitmap(null)
                curTask?.thumbnail?.let {
                    ImageCache.load(LocalImageTask(it, imageView))
                }
            }
        }
    }
}
