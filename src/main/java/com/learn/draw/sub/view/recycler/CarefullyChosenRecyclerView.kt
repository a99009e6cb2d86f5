/*
 * Shows a horizontal strip of square picture thumbnails drawn from the shared pics list.
 * PicAdapter sizes each cell to itemSize, and ChosenHolder sets the coin and collect badges and
 * starts image loading through ImageCache. Taps on a cell's mask view all reach this view's
 * onClick, which gets the holder back from the view tag and passes its adapter position to
 * mPicListener. PicAdapter and PicSpacingDecoration both read pics on every call, so the item
 * count and the last-item check follow whatever list pics holds at that moment.
 */
package com.learn.draw.sub.view.recycler

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.TabletChecker
import app.thumbnail.PictureImageTask
import com.ixtafen.billing.BillingManager
import com.learn.draw.sub.R
import files.ImageCache
import x3.PicListener
import model.Picture

class CarefullyChosenRecyclerView(context: Context, var pics: ArrayList<Picture>): RecyclerView(context), View.OnClickListener {
    /**
     * Applied only before the first item and after the last by PicSpacingDecoration, and
     * subtracted once when computing itemSize.
     */
    private val edgeMargin = resources.getDimensionPixelSize(R.dimen.dimen_16dp)
    private val itemSpacing = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
    private val verticalSpacing = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
    // Sized so that 2.5 items fit across on phones and 3.5 on tablets
    private val itemSize = if (TabletChecker.isTablet(context)) {
        (resources.displayMetrics.widthPixels - edgeMargin - itemSpacing * 6) * 2 / 7
    } else {
        (resources.displayMetrics.widthPixels - edgeMargin - itemSpacing * 4) * 2 / 5
    }
    var mPicListener: PicListener? = null

    init {
        adapter = PicAdapter()
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addItemDecoration(PicSpacingDecoration())
    }

    inner class PicAdapter: Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChosenHolder {
            val itemView = inflate(context, R.layout.item_pic, null)
            // Cells are square. For example, on a phone with width 1080, edgeMargin 48 and
            // itemSpacing 24 px, the size is (1080 − 48 − 96) × 2 / 5 = 374 px after integer
            // division. The params must be set here because the layout is inflated with a null
            // root.
            itemView.layoutParams = LayoutParams(itemSize, itemSize)
            return ChosenHolder(itemView)
        }

        override fun getItemCount() = pics.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder is the only source of holders and there is
            // a single view type.
            val chosenHolder = holder as ChosenHolder
            chosenHolder.bindPic(position)

        }

    }

    inner class ChosenHolder(itemView: View): ViewHolder(itemView) {
        private val maskView = itemView.findViewById<View>(R.id.mask)
        private val collectView = itemView.findViewById<View>(R.id.collect)
        private val newTagView = itemView.findViewById<View>(R.id.new_tag)
        private val coinView = itemView.findViewById<View>(R.id.coin)
        private val imageView = itemView.findViewById<ImageView>(R.id.img)

        init {
            // Every holder shares the outer view as its click listener, so the tapped holder is
            // identified by the tag that bindPic sets.
            maskView.setOnClickListener(this@CarefullyChosenRecyclerView)
            newTagView.visibility = INVISIBLE
        }

        fun bindPic(position: Int) {
            // The tag is set again on every bind so that a recycled view always points at the
            // holder that currently owns it.
            maskView.tag = this
            val pic = pics[position]
            // The coin is hidden for idle or pinned pictures and for premium users. Otherwise it
            // is shown, and its selected state mirrors isMarked.
            if (pic.isIdle || pic.isPinned || BillingManager.isPremium()) {
                coinView.visibility = INVISIBLE
            } else {
                if (pic.isMarked) {
                    coinView.visibility = VISIBLE
                    coinView.isSelected = true
                } else {
                    coinView.visibility = VISIBLE
                    coinView.isSelected = false
                }
            }
            collectView.visibility = if (pic.isHidden) VISIBLE else INVISIBLE
            ImageCache.load(PictureImageTask(pic, imageView))
        }
    }

    override fun onClick(v: View?) {
        if (v == null || v.id != R.id.mask || v.tag == null) {
            return
        }
        // Reads the holder's adapter position at click time, not the position it was bound with.
        mPicListener?.onChosenPictureClicked((v.tag as ChosenHolder).adapterPosition)
    }

    private inner class PicSpacingDecoration: ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // A negative position means the view has no adapter position, for example while it is
            // being removed, so the offsets are left untouched.
            if (position < 0) {
                return
            }
            outRect.top = verticalSpacing
            outRect.bottom = verticalSpacing
            // With a single item, position 0 takes this branch, so its right side gets itemSpacing
            // rather than edgeMargin.
            if (position == 0) {
                outRect.left = edgeMargin
                outRect.right = itemSpacing
            } else if (position == pics.size - 1) {
                outRect.left = itemSpacing
                outRect.right = edgeMargin
            } else {
                outRect.left = itemSpacing
                outRect.right = itemSpacing
            }
        }
    }
}
