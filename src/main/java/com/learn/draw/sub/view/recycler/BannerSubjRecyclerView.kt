/*
 * A horizontal banner list that shows one screen-wide card per subject, snaps to whole cards and
 * paints a row of page dots over them. The position is tracked in scrollOffset, a running sum of
 * onScrolled deltas, which the idle handler compares with computeItemOffset targets to decide
 * whether and where to snap. The fling listener and the idle handler both set currentItem before
 * scrolling, and draw reads it to brighten one dot. Taps on a card's mask reach onClick, which
 * maps the adapter position to a subject index and passes the cover's geometry to mPicListener.
 */
package com.learn.draw.sub.view.recycler

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.billing.BillingManager
import com.ixtafen.nativead.NativeAdWrapAdapter
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.BannerBgView
import com.learn.draw.sub.widget.CoverImageView
import files.ImageCache
import x3.PicListener
import model.Layout
import settings.AppSettings
import app.thumbnail.SubjectCoverTask
import kotlin.math.abs
import kotlin.math.min

class BannerSubjRecyclerView(context: Context, subjects: ArrayList<Layout>, activity: Activity?) : RecyclerView(context), View.OnClickListener {

    private val screenWidth: Int = resources.displayMetrics.widthPixels
    private val bannerHeight: Int = resources.getDimensionPixelSize(R.dimen.dimen_180dp)

    var subjects: ArrayList<Layout> = subjects
    var mPicListener: PicListener? = null

    /**
     * Index of the highlighted dot; only the fling listener and the idle snap change it.
     */
    var currentItem = 0

    var mAdapter: BannerAdapter? = BannerAdapter()

    private val dotPaint = Paint()
    private val shadowPaint = Paint()
    private val headerSpacing = resources.getDimensionPixelSize(R.dimen.dimen_24dp).toFloat()

    private var dotY = 0f
    private var dotInnerRadius = 0f
    private var shadowRadius = 0f
    private var dotSpacing = 0f
    private var dotStartX = 0f

    /**
     * Kept by hand from onScrolled deltas rather than read from the layout manager, so
     * resetToStart zeroes it together with the jump to position 0.
     */
    private var scrollOffset = 0
    /**
     * Outer gap, read through startEndItemDecoration, that the decoration puts before the first
     * item and after the last; every other edge uses centerSpacing.
     */
    private var startEndSpacing = 0
    val startEndItemDecoration: Int
        get() = startEndSpacing

    private var centerSpacing = 0
    val centerItemDecoration: Int
        get() = centerSpacing

    init {
        dotPaint.style = Paint.Style.FILL
        dotPaint.isAntiAlias = true
        dotPaint.color = Color.WHITE
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.isAntiAlias = true
        shadowPaint.color = Color.BLACK
        // 25 of 255, so each dot sits on a faint dark disc one dp wider than the dot itself.
        shadowPaint.alpha = 25
        // Dots sit 9dp above the bottom edge of the banner.
        dotY = (bannerHeight - resources.getDimensionPixelSize(R.dimen.dimen_9dp)).toFloat()
        dotInnerRadius = resources.getDimensionPixelSize(R.dimen.dimen_3dp).toFloat()
        shadowRadius = resources.getDimensionPixelSize(R.dimen.dimen_4dp).toFloat()
        dotSpacing = resources.getDimensionPixelSize(R.dimen.dimen_10dp).toFloat()
        // Centres the dot row for the subject count at construction; draw centres it again for the
        // adapter's count. With 1080px, 5 subjects and 30px spacing, the row starts at
        // (1080 - 4 * 30) / 2 = 480.
        dotStartX = (screenWidth - (subjects.size - 1) * dotSpacing) / 2f

        val layoutParams: RecyclerView.LayoutParams = RecyclerView.LayoutParams(screenWidth, bannerHeight)
        // Without purchase or removed ads, the subjects are wrapped in the native ad adapter
        if (BillingManager.isPurchased() || AppSettings.isAdFree()) {
            setAdapter(mAdapter)
        }
        else {
            // The ad items use item_top_banner and the same full-width, banner-height params, so
            // they page exactly like subject cards.
            val adWrapper = NativeAdWrapAdapter.Builder(activity, mAdapter, R.layout.item_top_banner).setLayoutParams(layoutParams).build()
            setAdapter(adWrapper)
            adWrapper.setAutoPlay(true)
        }
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addItemDecoration(BannerSpacingDecoration())
        addOnScrollListener(BannerScrollListener())
        // Replaces the default fling, so a fling moves at most one item.
        onFlingListener = BannerFlingListener()
    }

    // Horizontal scroll offset at which the item at the given position is aligned
    private fun computeItemOffset(position: Int): Int {
        // With no adapter the position itself is returned.
        val adapter = adapter ?: return position
        return when {
            position == 0 -> 0
            // With 1080px width and centerSpacing 10, position 1 gives 1080 and position 2 gives 1
            // * 1100 + 1080 = 2180; the last of 5 items gives 4 * 1100 = 4400.
            position < adapter.itemCount - 1 -> (position - 1) * (centerSpacing * 2 + screenWidth) + screenWidth
            position == adapter.itemCount - 1 -> position * (screenWidth + centerSpacing * 2)
            else -> 1
        }
    }

    override fun draw(canvas: Canvas) {
        // The dots are painted after the children so they stay on top; RecyclerView moves its
        // children rather than its own canvas, so the dots stay in place while cards scroll.
        super.draw(canvas)
        // This count comes from the adapter actually set, which includes ad items when the ad
        // wrapper is used.
        val itemCount = (adapter ?: return).itemCount
        dotStartX = (screenWidth - (itemCount - 1) * dotSpacing) / 2f
        for (i in 0 until itemCount) {
            if (i == currentItem) {
                dotPaint.alpha = 255
            }
            else {
                dotPaint.alpha = 120
            }
            canvas.drawCircle(dotStartX + dotSpacing * i, dotY, shadowRadius, shadowPaint)
            canvas.drawCircle(dotStartX + dotSpacing * i, dotY, dotInnerRadius, dotPaint)
        }
    }

    fun resetToStart() {
        mAdapter?.notifyDataSetChanged()
        (layoutManager as LinearLayoutManager).scrollToPosition(0)
        scrollOffset = 0
    }

    private inner class BannerFlingListener : RecyclerView.OnFlingListener() {

        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            val adapter = adapter ?: return true
            // Starts from the first visible item and steps one forward for a positive velocity.
            // For example, first visible 2 becomes 3, but with 3 items it is clamped back to 2.
            var position = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (velocityX > 0) {
                position++
            }
            if (position >= adapter.itemCount) {
                position = adapter.itemCount - 1
            }
            currentItem = position
            smoothScrollToPosition(position)
            // Returning true consumes the fling, including when there is no adapter.
            return true
        }
    }

    private inner class BannerScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val adapter = adapter ?: return
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val first = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Only the first visible item and the two after it, capped at the last item, are
                // checked for exact alignment; if any matches, no snap happens.
                val min = min(first + 2, adapter.itemCount - 1)
                for (i in first..min) {
                    if (scrollOffset == computeItemOffset(i)) {
                        return
                    }
                }
                val scroll = computeItemOffset(first) - scrollOffset
                var scroll2 = computeItemOffset(first + 1) - scrollOffset
                // The nearer of the two candidates wins, and a tie in distance goes to first + 1.
                // For example, at offset 1500 with first 1, the candidates are -420 and 680, so
                // -420 is kept and currentItem becomes 1.
                if (abs(scroll) < abs(scroll2)) {
                    scroll2 = scroll
                }
                currentItem = if (scroll2 == scroll) first else first + 1
                if (currentItem >= adapter.itemCount) {
                    currentItem = adapter.itemCount - 1
                }
                // An already aligned list gets no zero-length scroll.
                if (scroll2 != 0) {
                    smoothScrollBy(scroll2, 0)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollOffset += dx
            // The listener receives the accumulated offset, not the per-event delta.
            mPicListener?.setScrollPosition(scrollOffset)
        }
    }

    private inner class BannerSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Views that are being removed have no adapter position and get no offsets.
            if (position == RecyclerView.NO_POSITION) return
            outRect.left = if (position == 0) startEndItemDecoration else centerItemDecoration
            // With no adapter, position 0 is treated as the last item.
            outRect.right = if (position == (parent.adapter?.itemCount ?: 1) - 1) startEndItemDecoration else centerItemDecoration
        }
    }

    override fun onClick(v: View?) {
        // The tag is the holder set in bind; a negative adapterPosition means the holder is no
        // longer bound to an item, and the tap is ignored.
        if (v != null && v.id == R.id.mask && (v.tag as SubjectHolder).adapterPosition >= 0) {
            var cover = (v.tag as SubjectHolder).coverImage
            // x adds the cover's left to two ancestors' lefts, while y adds its top to four
            // ancestors' tops, giving the cover's position in an outer container.
            var x = cover.left + (cover.parent as View).left + (cover.parent.parent as View).left
            var y = cover.top + (cover.parent as View).top + (cover.parent.parent as View).top + (cover.parent.parent.parent as View).top + (cover.parent.parent.parent.parent as View).top
            // When ads are mixed in, adapter positions count the ad slots, so getRealPosition
            // converts them to an index into subjects.
            val index = if (adapter is NativeAdWrapAdapter<*>) {
                (adapter as NativeAdWrapAdapter<RecyclerView.ViewHolder>).getRealPosition((v.tag as SubjectHolder).adapterPosition)
            } else {
                (v.tag as SubjectHolder).adapterPosition
            }
            mPicListener?.openSubjectWithAnimation(index, true, cover.parent as View, x, y, cover.width, cover.height)
        }
    }

    inner class BannerAdapter : RecyclerView.Adapter<SubjectHolder>() {

        /**
         * Decoded once for each adapter and handed to every cover view created in
         * onCreateViewHolder.
         */
        private val coverColorBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.cover_color)
        private val coverTopBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.cover_top)
        private val coverMaskBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.cover_mask)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectHolder {
            val view = View.inflate(context, R.layout.item_banner_subject, null)
            view.layoutParams = RecyclerView.LayoutParams(screenWidth, bannerHeight)
            view.findViewById<CoverImageView>(R.id.img).setResBitmap(coverTopBitmap, coverMaskBitmap, coverColorBitmap)
            return SubjectHolder(view)
        }

        override fun getItemCount(): Int {
            // Reads the current subjects property, so a new list assigned to it shows up after
            // resetToStart notifies the adapter.
            return subjects.size
        }

        fun bindHolder(holder: SubjectHolder, position: Int) {
            holder.bind(position)
        }

        override fun onBindViewHolder(holder: SubjectHolder, position: Int) {
            bindHolder(holder, position)
        }
    }

    inner class SubjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val coverImage: CoverImageView
        private val maskView: View
        private val titleView: TextView
        private val buttonView: View
        private val bannerBg: BannerBgView

        init {
            coverImage = itemView.findViewById(R.id.img)
            maskView = itemView.findViewById(R.id.mask)
            titleView = itemView.findViewById(R.id.title)
            buttonView = itemView.findViewById(R.id.button)
            bannerBg = itemView.findViewById(R.id.banner_bg)
            // Mask taps are routed to the enclosing view's onClick.
            maskView.setOnClickListener(this@BannerSubjRecyclerView)
        }

        fun bind(position: Int) {
            // The tag is refreshed on every bind, so onClick always reads the holder that now
            // shows this item.
            maskView.tag = this
            // A position outside subjects leaves the view's previous content in place.
            if (position in 0 until subjects.size) {
                val subject = subjects[position]
                bannerBg.setData(subject.width, subject.label)
                coverImage.setColor(subject.gravity)
                // The subject's height value colours the button: through a parent CardView if
                // there is one, otherwise by tinting the existing background with SRC_IN so its
                // shape is kept, otherwise as a plain background colour.
                if (buttonView.parent is CardView) {
                    (buttonView.parent as CardView).setCardBackgroundColor(subject.height)
                }
                else if (buttonView.background != null){
                    buttonView.background.setColorFilter(subject.height, PorterDuff.Mode.SRC_IN)
                }
                else {
                    buttonView.setBackgroundColor(subject.height)
                }
                // The title is the first name stored under subject.left, or null when subjectNames
                // or that entry is missing.
                titleView.text = AppSettings.subjectNames()?.get(subject.left)?.get(0)
                // Loading the cover is handed to ImageCache as a task that targets this holder's
                // cover view.
                ImageCache.load(SubjectCoverTask(subject, coverImage))
            }
        }
    }
}
