/*
 * Shows Download entries in a square grid of three columns, or four on tablets, and reports taps
 * to listener as adapter positions. A finished download shows its local image, and an unfinished
 * one shows a title looked up through AppSettings, with the other view hidden. Constructors size
 * the cells from the screen width, setData installs the adapter and spacing decoration, and
 * setItems refreshes the list. Each holder tags its mask view with itself so onClick can find the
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
import app.image.LocalImageTask
import com.learn.draw.sub.R
import files.ImageCache
import settings.AppSettings
import model.Download
import x3.OnItemClickListener

class TrainingRecyclerView : RecyclerView, View.OnClickListener {

    var listener: OnItemClickListener? = null
    /**
     * Shared by the adapter, the holders and onClick; while it is null the grid is empty.
     */
    private var items: List<Download>? = null

    /**
     * Decided once per instance; the layout manager, item width and decoration all read it.
     */
    private val spanCount = if (TabletChecker.isTablet(context)) 4 else 3
    private var spacing: Int = resources.getDimensionPixelOffset(R.dimen.dimen_6dp)
    private var itemWidth: Int = 0

    constructor(context: Context) : super(context) {
        layoutManager = GridLayoutManager(context, spanCount)
        // With 3 spans, a 1080 px screen and 18 px spacing: (1080 - 18*8) / 3 = 312 px per cell.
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
     * Has no visible effect until setData has attached an adapter.
     */
    fun setItems(items: List<Download>) {
        this.items = items
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        if (v?.tag != null) {
            // The position comes from the holder stored in the tag and is read at click time. An
            // item being removed gives -1 and fails the range check, as does a position past a
            // shorter list.
            val position = (v.tag as TrainHolder).adapterPosition
            if (position >= 0 && position < (items?.size ?: 0)) {
                listener?.onItemClick(position)
            }
        }
    }

    /**
     * Replaces the adapter with a new one over this list and adds the spacing decoration.
     */
    fun setData(items: List<Download>) {
        this.items = items
        adapter = TrainingAdapter()
        addItemDecoration(TrainingItemDecoration())
    }

    private inner class TrainingAdapter : RecyclerView.Adapter<TrainHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TrainHolder {
            val v = View.inflate(context, R.layout.item_training, null)
            // Cells are square, with the same margin on all four sides.
            val layoutParams = LayoutParams(itemWidth, itemWidth)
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
        private val textView = itemView.findViewById<TextView>(R.id.text)
        private val maskView = itemView.findViewById<View>(R.id.mask)

        init {
            // Registered once per holder; rebinding only updates the mask tag.
            maskView.setOnClickListener(this@TrainingRecyclerView)
        }

        fun bindItem(position: Int) {
            // Refreshed on every bind because holders are recycled across positions.
            maskView.tag = this
            items?.let {
                if (position < it.size) {
                    val image = it[position]
                    // isDone picks which of the two views is shown. Both visibilities are set in
                    // each branch so that a recycled view never keeps the other state.
                    if (image.isDone){
                        val url = image.url
                        // Loading goes through ImageCache, with a LocalImageTask for the
                        // download's url and the target image view.
                        ImageCache.load(LocalImageTask(url, imageView))
                        textView.visibility = View.INVISIBLE
                        imageView.visibility = View.VISIBLE
                    }else{
                        // typeNames() must be non-null here or this throws. When the title has no
                        // entry, the text is cleared.
                        textView.text = AppSettings.getTitleMap()!![image.title]
                        textView.visibility = View.VISIBLE
                        imageView.visibility = View.INVISIBLE
                    }

                }
            }
        }
    }

    private inner class TrainingItemDecoration : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == NO_POSITION) return
            // First-row items get extra top spacing.
            if (position < spanCount) {
                outRect.top = spacing
            }
            // With 3 spans and 5 items the right side is (5+3-1)/3 = 2. Positions 3 and 4 are in
            // row 2, so they get bottom spacing.
            if ((position + spanCount) / spanCount == ((adapter?.itemCount ?: 0) + spanCount - 1) / spanCount) {
                outRect.bottom = spacing
            }
        }
    }
}
