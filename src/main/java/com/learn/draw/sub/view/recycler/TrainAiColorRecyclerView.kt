/*
 * Shows a horizontal row of selectable colour swatches and reports the chosen colour to a
 * ColorListener. setColors replaces the colours and selects the first; a click moves the
 * selection, and the adapter marks the chosen swatch through isSelected. onMeasure reworks
 * colorPadding from the measured width so whole swatches spread evenly, and the decoration applies
 * that padding between items, colorMargin at both ends and verticalMargin above and below.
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

class TrainAiColorRecyclerView : RecyclerView, View.OnClickListener {
    private val colorMargin = resources.getDimensionPixelOffset(R.dimen.training_colors_margin)
    private val colorSize = resources.getDimensionPixelSize(R.dimen.training_tool_colors)
    /**
     * Mutable because onMeasure replaces it with a padding fitted to the width.
     */
    private var colorPadding = resources.getDimensionPixelSize(R.dimen.training_colors_padding)
    /**
     * Half the gap between tool height and swatch size, which centres the swatches vertically.
     */
    private val verticalMargin = (resources.getDimensionPixelSize(R.dimen.training_tool_height) -
            resources.getDimensionPixelSize(R.dimen.training_tool_colors)) / 2
    private var selectedIndex = 0

    private var colors = intArrayOf()

    var listener: ColorListener? = null

    /**
     * All three constructors set up the same layout manager, adapter and decoration.
     */
    constructor(context: Context) : super(context) {
        layoutManager = LinearLayoutManager(getContext(), HORIZONTAL, false)
        adapter = ColorAdapter()
        addItemDecoration(ColorSpacingDecoration())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = LinearLayoutManager(getContext(), HORIZONTAL, false)
        adapter = ColorAdapter()
        addItemDecoration(ColorSpacingDecoration())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        layoutManager = LinearLayoutManager(getContext(), HORIZONTAL, false)
        adapter = ColorAdapter()
        addItemDecoration(ColorSpacingDecoration())
    }

    /**
     * The first colour is selected and reported at once; an empty array shows no colours and
     * reports none.
     */
    fun setColors(colors: IntArray) {
        this.colors = colors
        selectedIndex = 0
        adapter?.notifyDataSetChanged()
        if (colors.isNotEmpty()) listener?.onColorSelected(colors[selectedIndex])
    }

    override fun onClick(view: View?) {
        // The tag is the holder set in onBindViewHolder; NO_POSITION means the holder is no longer
        // bound to an item.
        if (view == null || view.tag !is RecyclerView.ViewHolder || (view.tag as RecyclerView.ViewHolder).adapterPosition == NO_POSITION) {
            return
        }

        selectedIndex = (view.tag as RecyclerView.ViewHolder).adapterPosition
        // A full refresh redraws the previously chosen swatch as unselected as well.
        adapter?.notifyDataSetChanged()
        listener?.onColorSelected(colors[selectedIndex])
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)

        val width = MeasureSpec.getSize(widthSpec)
        if (width == 0) return

        // Read again from resources so that repeated measures start from the base padding instead
        // of the last result.
        val padding = resources.getDimensionPixelSize(R.dimen.training_colors_padding)
        // Counts whole slots of colorSize plus two paddings after the leading margin and half a
        // swatch; e.g. width 1020, margin 20, size 80, padding 10 leaves 960, giving 9 slots and
        // remainder 60.
        val count = (width - colorMargin - colorSize / 2) / (colorSize + padding * 2)

        // width left over after fitting whole items
        val remainder = (width - colorMargin - colorSize / 2) % (colorSize + padding * 2)

        // Guards the divisions by count below.
        if (count <= 0) return

        // A small remainder is spread over the slots; a large one shrinks padding to fit one more
        // slot: with remainder 60 (not under 50) padding becomes 10 - 40 / 10 / 2 = 8.
        colorPadding = if (remainder < padding + colorSize / 2) {
            padding + remainder / count / 2
        } else {
            padding - (colorSize + padding * 2 - remainder) / (count + 1) / 2
        }
        // Triggers a new layout, so the decoration reads the new padding.
        adapter?.notifyDataSetChanged()
    }

    private inner class ColorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return colors.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ColorHolder(
                TrainingColorItemView(context).apply {
                    layoutParams = RecyclerView.LayoutParams(colorSize, colorSize)
                    setOnClickListener(this@TrainAiColorRecyclerView)
                }
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TrainingColorItemView).setColor(colors[position])
            holder.itemView.isSelected = position == selectedIndex
            // The tag lets onClick find this holder's position.
            holder.itemView.setTag(holder)
        }

        inner class ColorHolder(view: TrainingColorItemView) : RecyclerView.ViewHolder(view)
    }

    private inner class ColorSpacingDecoration : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == NO_POSITION) return

            // The first swatch gets the outer margin on the left and the last on the right; a
            // single swatch only takes the first branch.
            if (itemPosition == 0) {
                outRect.left = colorMargin
                outRect.right = colorPadding
            } else if (itemPosition == colors.size - 1) {
                outRect.left = colorPadding
                outRect.right = colorMargin
            } else {
                outRect.left = colorPadding
                outRect.right = colorPadding
            }
            outRect.top = verticalMargin
            outRect.bottom = verticalMargin
        }
    }

}
