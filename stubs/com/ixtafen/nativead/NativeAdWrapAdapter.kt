package com.ixtafen.nativead

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for the maker SDK's com.ixtafen.nativead.NativeAdWrapAdapter: wraps a content adapter
 * and would put native ad cells among its items. No ad loads, so it shows the content adapter's
 * items unchanged and positions map one to one.
 */
class NativeAdWrapAdapter<VH : RecyclerView.ViewHolder> private constructor(
    private val adapter: RecyclerView.Adapter<VH>,
    val adLayout: Int,
    val offset: Int,
    val adLayoutParams: RecyclerView.LayoutParams?,
) : RecyclerView.Adapter<VH>() {

    var adEnabled = false
        private set
    var autoPlay = false
        private set

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = notifyItemRangeChanged(positionStart, itemCount, payload)
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            for (i in 0 until itemCount) notifyItemMoved(fromPosition + i, toPosition + i)
        }
    }

    init {
        adapter.registerAdapterDataObserver(observer)
    }

    fun setAdEnabled(enabled: Boolean) {
        adEnabled = enabled
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /** The content adapter's position of the item at [position] in this adapter. */
    fun getRealPosition(position: Int): Int = position

    fun destroy() {
        adapter.unregisterAdapterDataObserver(observer)
    }

    override fun getItemCount(): Int = adapter.itemCount

    override fun getItemViewType(position: Int): Int = adapter.getItemViewType(position)

    override fun getItemId(position: Int): Long = adapter.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = adapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = adapter.onBindViewHolder(holder, position)

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) =
        adapter.onBindViewHolder(holder, position, payloads)

    override fun onViewRecycled(holder: VH) = adapter.onViewRecycled(holder)

    override fun onViewAttachedToWindow(holder: VH) = adapter.onViewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: VH) = adapter.onViewDetachedFromWindow(holder)

    class Builder<VH : RecyclerView.ViewHolder>(
        private val activity: Activity?,
        private val adapter: RecyclerView.Adapter<VH>?,
        private val adLayout: Int,
    ) {
        private var offset = 0
        private var layoutParams: RecyclerView.LayoutParams? = null

        /** Number of leading items (headers) before the first ad may appear. */
        fun setOffset(offset: Int) = apply { this.offset = offset }

        /** Layout parameters for the ad cells. */
        fun setLayoutParams(layoutParams: RecyclerView.LayoutParams) = apply { this.layoutParams = layoutParams }

        fun build() = NativeAdWrapAdapter(adapter!!, adLayout, offset, layoutParams)
    }
}
