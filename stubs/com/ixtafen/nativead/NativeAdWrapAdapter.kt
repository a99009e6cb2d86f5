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
) : RecyclerView.Adapter<VH>() {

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

    /** No ad loads here, so enabling ads or their autoplay changes nothing. */
    fun setAdEnabled(enabled: Boolean) {
    }

    fun setAutoPlay(autoPlay: Boolean) {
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

    /** Takes the ad cell's layout, the number of leading items and the cells' layout parameters; no ad cell is made. */
    class Builder<VH : RecyclerView.ViewHolder>(activity: Activity?, private val adapter: RecyclerView.Adapter<VH>?, adLayout: Int) {
        fun setOffset(offset: Int) = this

        fun setLayoutParams(layoutParams: RecyclerView.LayoutParams) = this

        fun build() = NativeAdWrapAdapter(adapter!!)
    }
}
