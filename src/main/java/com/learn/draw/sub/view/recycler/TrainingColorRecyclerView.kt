/*
 * Shows a horizontal row of nine fixed ARGB colors, highlights the selected one and passes its
 * value to listener when it is tapped. selectedIndex is the shared state: onClick and
 * resetSelection change it and refresh the adapter, and onBindViewHolder turns it into each item's
 * selected flag. onMeasure widens or narrows the padding between items so the colors fit the
 * measured width. ColorItemDecoration then applies that padding along with fixed end margins and a
 * vertical inset.
 */
package com.learn.draw.sub.view.recycler

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.TrainingColorItemView
import x3.ColorListener

class TrainingColorRecyclerView : RecyclerView, View.OnClickListener {

    var listener: ColorListener? = null

    private val colors = intArrayOf(
        0xFF000000.toInt(),
        0xFFFB2929.toInt(),
        0xFFFFDF33.toInt(),
        0xFF64FF30.toInt(),
        0xFF3E64FF.toInt(),
        0xFF8F3EFF.toInt(),
        0xFFFF67B6.toInt(),
        0xFFFF9B9B.toInt(),
        0xFF804012.toInt()
    )

    /**
     * Index into colors; it starts at the first color and is changed only by onClick and
     * resetSelection.
     */
    private var selectedIndex = 0
    private var margin = resources.getDimensionPixelOffset(R.dimen.training_colors_margin)
    private var colorSize = resources.getDimensionPixelSize(R.dimen.training_tool_colors)
    /**
     * Spacing on each side of an item. onMeasure overwrites it, so it keeps this resource value
     * only until the first measure that fits a column.
     */
    private var padding = resources.getDimensionPixelSize(R.dimen.training_colors_padding)
    /**
     * Centres the swatches within the tool height: a 120 px tool and an 80 px swatch give (120 -
     * 80) / 2 = 20 px above and below.
     */
    private var verticalInset = (resources.getDimensionPixelSize(R.dimen.training_tool_height) - resources.getDimensionPixelSize(R.dimen.training_tool_colors)) / 2

    constructor(context: Context) : super(context) {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter and decoration are installed right away because the color list is fixed.
        adapter = ColorAdapter()
        addItemDecoration(ColorItemDecoration())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = ColorAdapter()
        addItemDecoration(ColorItemDecoration())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = ColorAdapter()
        addItemDecoration(ColorItemDecoration())
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        val widthSize = MeasureSpec.getSize(widthSpec)
        if (widthSize != 0) {
            // The base padding is read from resources, not from the padding field. That field
            // holds the last adjusted value, and reusing it would compound the adjustment over
            // repeated measures.
            val pad = resources.getDimensionPixelSize(R.dimen.training_colors_padding)
            val usableWidth = widthSize - margin - colorSize / 2
            // Each column takes a swatch plus padding on both sides; one end margin and half a
            // swatch are reserved first.
            val columnCount = usableWidth / (2 * pad + colorSize)
            val remainder = (widthSize - margin - colorSize / 2) % (2 * pad + colorSize)

            // A width too narrow for a single column leaves padding unchanged and avoids dividing
            // by zero columns.
            if (columnCount > 0) {
                // Adjust the item padding so the colors fit the measured width
                padding =
                    if (remainder < colorSize / 2 + pad) {
                        // A small leftover is spread over the visible columns. With width 1000,
                        // margin 20, swatch 80 and pad 10: usable width 940, cell 100, 9 columns,
                        // remainder 40 < 50, so padding = 10 + 40/9/2 = 12.
                        pad + remainder / columnCount / 2
                    } else {
                        // A larger leftover instead shrinks the padding so one more column fits.
                        // With a remainder of 70, padding = 10 - (100 - 70)/10/2 = 9.
                        pad - (2 * pad + colorSize - remainder) / (columnCount + 1) / 2
                    }
                // Rebinds the items so their decoration offsets are computed again with the new
                // padding.
                adapter?.notifyDataSetChanged()
            }
        }
    }


    inner class ColorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return colors.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TrainingColorItemView).setColor(colors[position])
            // Only the item at selectedIndex is flagged; every other position is cleared
            // explicitly because views are reused.
            holder.itemView.isSelected = position == selectedIndex
            // The holder tag lets onClick recover the adapter position.
            holder.itemView.tag = holder
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = TrainingColorItemView(context)
            val layoutParams = RecyclerView.LayoutParams(colorSize, colorSize)
            itemView.layoutParams = layoutParams
            itemView.setOnClickListener(this@TrainingColorRecyclerView)
            // The holder needs no extra fields, so a plain anonymous ViewHolder is enough.
            return object : RecyclerView.ViewHolder(itemView) {}
        }

    }

    private inner class ColorItemDecoration : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == NO_POSITION) return
            // The first and last items get the margin on their outer side and padding toward their
            // neighbours; every other item gets padding on both sides.
            if (position == 0) {
                outRect.left = margin
                outRect.right = padding
            } else if (position == colors.size - 1) {
                outRect.left = padding
                outRect.right = margin
            } else{
                outRect.left = padding
                outRect.right = padding
            }
            outRect.top = verticalInset
            outRect.bottom = verticalInset
        }
    }

    override fun onClick(v: View?) {
        val holder = v?.tag
        if (holder is RecyclerView.ViewHolder) {
            val position = holder.adapterPosition
            if (position != NO_POSITION) {
                selectedIndex = holder.adapterPosition
                // A full refresh redraws both the previously selected item and the newly selected
                // one.
                adapter?.notifyDataSetChanged()
                // The listener receives the color value, not the index.
                listener?.onColorSelected(colors[selectedIndex])
            }
        }
    }

    /**
     * Returns to the first color and scrolls to the start without calling listener.
     */
    fun resetSelection() {
        selectedIndex = 0
        adapter?.notifyDataSetChanged()
        scrollToPosition(0)
    }
}
