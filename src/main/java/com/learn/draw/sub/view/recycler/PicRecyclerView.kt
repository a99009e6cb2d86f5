/*
 * Shows pictures as a square-cell grid, optionally preceded by eight full-width header rows and
 * optionally wrapped in a native-ad adapter. setData must run first: it builds the header child
 * views, the PicAdapter and the spacing decoration. Header rows sit at fixed adapter positions
 * 0–7, and getItemViewType, onBindViewHolder, SpanLookup and SpacingDecoration each hard-code that
 * same layout, so any change to it must touch all four. Clicks on picture cells and on the "more"
 * link come back through onClick, which turns adapter positions into picture indexes for the
 * listeners, while ScrollListener reports the running vertical scroll offset.
 */
package com.learn.draw.sub.view.recycler

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.billing.BillingManager
import com.ixtafen.nativead.NativeAdWrapAdapter
import com.ixtafen.util.TimeUtil
import com.learn.draw.sub.App
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.TopShadowRecyclerView
import settings.AppSettings
import model.Layout
import model.Picture
import files.ImageCache
import app.thumbnail.PictureImageTask
import x3.PicListener
import x3.PicGridListener
import app.TabletChecker

class PicRecyclerView : TopShadowRecyclerView, View.OnClickListener {
    private var picListener: PicGridListener? = null
    private var subjectMoreListener: PicListener? = null
    var mAdapter: PicAdapter? = null
    private var scrolling = false
    private var slowScroll = false
    var pics: ArrayList<Picture>? = null
    var chosen: ArrayList<Picture>? = null
    var bannerSubs: ArrayList<Layout>? = null
    var subjects: ArrayList<Layout>? = null
    /**
     * Running sum of every dy seen by ScrollListener; nothing here resets it, so it carries over
     * when setData is called again.
     */
    private var scrollOffset = 0
    /**
     * Compared with each picture's getVersion() in PicHolder.bind to decide whether the new tag
     * shows.
     */
    private var currentAlbumId = TimeUtil.getCurrentId(App.getInstance())
    /**
     * Matches the eight fixed header positions 0–7; setData only ever lowers it to 0 when there is
     * no header, and nothing here raises it again.
     */
    private var headerCount = 8
    /**
     * Read only when the adapter is built or rebuilt, in setData and refreshAd, so changing it has
     * no effect until one of them runs.
     */
    var hasAd = true
    var showCollect = true
    private var hasHeader = true
    var chosenRecyclerView: CarefullyChosenRecyclerView? = null
    var mBannerPager: BannerSubjRecyclerView? = null
    var mSubjectsView: SubjectsRecyclerView? = null

    /**
     * Builds the chosen-pictures row; chosen must be non-null here, or the !! throws. The listener
     * is copied now so a setPicListener call made earlier still reaches this view.
     */
    private fun addChosenView() {
        chosenRecyclerView = CarefullyChosenRecyclerView(context, chosen!!)
        chosenRecyclerView!!.layoutParams =
            RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        if (chosenRecyclerView != null) {
            chosenRecyclerView!!.mPicListener = subjectMoreListener
        }
    }

    /**
     * Builds the banner row with a fixed height from dimen_180dp; bannerSubs must be non-null.
     */
    private fun addBannerView(activity: Activity?) {
        mBannerPager = BannerSubjRecyclerView(context, bannerSubs!!, activity)
        val height = context.resources.getDimensionPixelSize(R.dimen.dimen_180dp)
        if (mBannerPager != null) {
            mBannerPager!!.layoutParams =
                RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, height)
        }
        if (mBannerPager != null) {
            mBannerPager!!.mPicListener = subjectMoreListener
        }
    }

    /**
     * Builds the subjects row; subjects must be non-null, or the !! throws.
     */
    private fun addSubjectsView() {
        val view = SubjectsRecyclerView(context)
        mSubjectsView = view
        view.setData(subjects!!)
        if (mSubjectsView != null) {
            mSubjectsView!!.layoutParams =
                RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        if (mSubjectsView != null) {
            mSubjectsView!!.mPicListener = subjectMoreListener
        }
    }

    /**
     * Stores both listeners and pushes subjectMoreListener into any header views that already
     * exist. The add*View methods copy it too, so it works whether it is called before or after
     * setData.
     */
    fun setPicListener(
        picListener: PicGridListener,
        subjectMoreListener: PicListener?
    ) {
        this.picListener = picListener
        this.subjectMoreListener = subjectMoreListener
        if (mBannerPager != null) {
            mBannerPager!!.mPicListener = subjectMoreListener
        }
        if (chosenRecyclerView != null) {
            chosenRecyclerView!!.mPicListener = subjectMoreListener
        }
        if (mSubjectsView != null) {
            mSubjectsView!!.mPicListener = subjectMoreListener
        }
    }

    /**
     * Grid-only form: a null bannerSubs turns the header off, so the three header views are never
     * built.
     */
    fun setData(pictures: ArrayList<Picture>, activity: Activity?) {
        setData(pictures, null, null, null, activity)
    }

    fun setData(
        pictures: ArrayList<Picture>,
        bannerSubs: ArrayList<Layout>?,
        subjects: ArrayList<Layout>?,
        chosen: ArrayList<Picture>?,
        activity: Activity?
    ) {
        this.chosen = chosen
        pics = pictures
        this.bannerSubs = bannerSubs
        this.subjects = subjects
        // A non-null bannerSubs alone switches the header on, which requires subjects and chosen
        // to be non-null as well.
        this.hasHeader = bannerSubs != null
        if (hasHeader) {
            addBannerView(activity)
            addSubjectsView()
            addChosenView()
        } else {
            headerCount = 0
        }
        // Cell side in pixels, derived from SpacingDecoration's horizontal offsets: 2 columns take
        // 2g+g and g+2g, which is 6g = g*(2*2+2). For example, a 1080 px screen with gap 24 gives
        // (1080-144)/2 = 468.
        val width =
            (resources.displayMetrics.widthPixels - gap * (spanCount * 2 + 2)) / spanCount
        mAdapter = PicAdapter()
        // The ad wrapper is used only when the user is not premium, the app is not ad-free and
        // hasAd is set. Ad cells get the same square size, and the header row count is passed as
        // the wrapper's offset.
        if (!BillingManager.isPremium()
            && !AppSettings.isAdFree()
            && hasAd
        ) {
            setAdapter(
                NativeAdWrapAdapter.Builder(activity, mAdapter, R.layout.item_ad)
                    .setOffset(headerCount)
                    .setLayoutParams(RecyclerView.LayoutParams(width, width))
                    .build()
            )
            (getAdapter() as NativeAdWrapAdapter<*>).setAdEnabled(true)
        } else {
            setAdapter(mAdapter)
        }
        addItemDecoration(SpacingDecoration())
    }

    /**
     * Re-checks the ad conditions and builds a fresh wrapper around the existing mAdapter when ads
     * are allowed.
     */
    fun refreshAd(activity: Activity) {
        if (!AppSettings.isAdFree()
            && !BillingManager.isPremium()
            && hasAd
        ) {
            val width =
                (resources.displayMetrics.widthPixels - gap
                        * (spanCount * 2 + 2)) / spanCount
            setAdapter(
                NativeAdWrapAdapter.Builder(activity, mAdapter, R.layout.item_ad)
                    .setOffset(headerCount)
                    .setLayoutParams(RecyclerView.LayoutParams(width, width))
                    .build()
            )
            (getAdapter() as NativeAdWrapAdapter<*>).setAdEnabled(true)
        } else if (getAdapter() is NativeAdWrapAdapter<*>) {
            // When ads are no longer allowed, the current wrapper is destroyed only if its item
            // count equals PicAdapter's count.
            if (getAdapter()?.itemCount == mAdapter?.itemCount) {
                (getAdapter() as NativeAdWrapAdapter<*>).destroy()
            }
        }
    }

    /**
     * Turns a picture index into an adapter position by skipping the headers: picture 3 with the
     * header on becomes position 11. The call goes to mAdapter, not to any ad wrapper.
     */
    fun notifyPicChanged(position: Int) {
        if (mAdapter != null) {
            mAdapter!!.notifyItemChanged(position + headerCount)
        }
    }

    /**
     * The new range starts right after the header rows, so the inserted pictures appear at the top
     * of the grid.
     */
    fun notifyPicsInserted(itemCount: Int) {
        if (mAdapter != null) {
            mAdapter!!.notifyItemRangeInserted(headerCount, itemCount)
        }
    }

    fun notifyChosenChanged(position: Int) {
        if (chosenRecyclerView != null && chosenRecyclerView!!.getAdapter() != null) {
            chosenRecyclerView!!.getAdapter()!!.notifyItemChanged(position)
        }
    }

    /**
     * The parameter shadows the field of the same name; the field used for the new tag is not
     * changed here.
     */
    fun refreshBannerAndSubjects(currentAlbumId: Int) {
        if (mBannerPager != null) {
            mBannerPager!!.resetToStart()
        }
        if (mSubjectsView != null) {
            mSubjectsView!!.notifyItemsInserted(currentAlbumId)
        }
    }

    fun scrollBannerBy(offset: Int) {
        if (mBannerPager != null) {
            mBannerPager!!.scrollBy(offset, 0)
        }
    }

    /**
     * Backs both header rows and picture cells. View types 0–5 are header rows and 6 is a picture
     * cell, assigned by position in getItemViewType.
     */
    inner class PicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                0 -> {
                    // Banner, subjects and chosen rows are single prebuilt views, so each is
                    // detached from any old parent before reuse; a view can have only one parent.
                    // An empty View stands in if the view was not built.
                    if (mBannerPager?.parent is ViewGroup) {
                        (mBannerPager?.parent as ViewGroup?)!!.removeView(mBannerPager)
                    }
                    return PlainHolder(mBannerPager ?: View(context))
                }
                // Section-title row; its text is set later in onBindViewHolder based on its
                // position.
                1 -> {
                    val subject = TextView(context)
                    subject.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                    subject.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.dimen_18sp).toFloat()
                    )
                    subject.setPadding(2 * gap, 0, 0, 0)
                    return PlainHolder(subject)
                }
                2 -> {
                    val header = View.inflate(context, R.layout.item_subject_more, null)
                    header.findViewById<View>(R.id.subject_more).setOnClickListener(this@PicRecyclerView)
                    return PlainHolder(header)
                }
                3 -> {
                    if (mSubjectsView?.parent is ViewGroup) {
                        (mSubjectsView?.parent as ViewGroup?)!!.removeView(mSubjectsView)
                    }
                    return PlainHolder(mSubjectsView ?: View(context))
                }
                4 -> {
                    if (chosenRecyclerView?.parent is ViewGroup) {
                        (chosenRecyclerView?.parent as ViewGroup?)!!.removeView(
                            chosenRecyclerView
                        )
                    }
                    return PlainHolder(chosenRecyclerView ?: View(context))
                }
                // Thin full-width grey divider, one dimen_1dp high.
                5 -> {
                    val view = View(context)
                    view.setBackgroundColor(Color.argb(255, 228, 228, 228))
                    val cHeight = resources.getDimensionPixelSize(R.dimen.dimen_1dp)
                    view.layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, cHeight)
                    return PlainHolder(view)
                }
            }
            // Every other type gets a square picture cell, sized with the same width formula used
            // in setData.
            val itemView =
                View.inflate(context, R.layout.item_pic, null)
            val width =
                (resources.displayMetrics.widthPixels - gap * (spanCount * 2 + 2)) / spanCount
            itemView.layoutParams = RecyclerView.LayoutParams(width, width)
            return PicHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            // Title rows get their text from their absolute position: 4 is the chosen section and
            // 7 is the library section.
            if (viewType == 1) {
                if (position == 1) {
                    val pt = holder.itemView as TextView
                    pt.setText(R.string.home_subject)
                } else if (position == 4) {
                    val pt = holder.itemView as TextView
                    pt.setText(R.string.home_chosen)
                } else if (position == 7) {
                    val pt = holder.itemView as TextView
                    pt.setText(R.string.home_library)
                }
            } else if (viewType == 6) {
                (holder as PicHolder).bind(position - if (hasHeader) headerCount else 0)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Header layout: 0 banner, 1 "more" link, 2 subjects, 3 divider, 4 title, 5 chosen, 6
            // divider, 7 title. Every later position, and every position when there is no header,
            // is a picture.
            if (hasHeader) {
                when (position) {
                    0 -> return 0
                    1 -> return 2
                    2 -> return 3
                    3 -> return 5
                    4 -> return 1
                    5 -> return 4
                    6 -> return 5
                    7 -> return 1
                }
            }
            return 6
        }

        override fun getItemCount(): Int {
            // Picture count plus 8 when the header is on; with no pictures the header rows still
            // show.
            return (if (pics != null) pics!!.size else 0) + if (hasHeader) headerCount else 0
        }
    }

    private inner class PicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.img)
        private val maskView: View = itemView.findViewById(R.id.mask)
        private val collectView: View = itemView.findViewById(R.id.collect)
        private val coinView: View = itemView.findViewById(R.id.coin)
        private val newTagView: View = itemView.findViewById(R.id.new_tag)

        init {
            maskView.setOnClickListener(this@PicRecyclerView)
        }

        fun bind(position: Int) {
            // Tagging the mask with its holder lets onClick find the holder's adapter position.
            maskView.tag = this
            // Out-of-range indexes leave the cell's previous content in place and return early.
            if (position >= (if (pics != null) pics!!.size else 0)) {
                return
            }
            val pic = pics?.get(position)
            // The coin badge is hidden for idle or pinned pictures and for premium users;
            // otherwise it shows, and it is drawn as selected when the picture is marked.
            if (pic != null && pic.isIdle() || pic != null && pic.isPinned() || BillingManager
                    .isPremium()
            ) {
                coinView.visibility = View.INVISIBLE
            } else {
                coinView.visibility = View.VISIBLE
                coinView.isSelected = pic != null && pic.isMarked()
            }
            collectView.visibility =
                if (pic != null && pic.isHidden() && showCollect) View.VISIBLE else View.INVISIBLE
            // The new tag needs a picture that is not deleted, whose version equals
            // currentAlbumId, and showCollect set.
            newTagView.visibility =
                if ((pic == null || !pic.isDeleted()) && pic != null && pic.getVersion() == currentAlbumId && showCollect
                ) View.VISIBLE else View.INVISIBLE
            if (pic != null) {
                ImageCache.load(PictureImageTask(pic, imageView))
            } else {
                imageView.setImageBitmap(null)
            }
        }
    }

    private inner class PlainHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    private inner class SpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Header rows span the whole width; each picture takes one column.
            return if (hasHeader && position < headerCount) {
                spanCount
            } else 1
        }
    }

    private inner class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            // Views with no adapter position get no offsets.
            if (pos < 0) {
                return
            }
            // Header rows get no side insets; each one gets its own top and bottom spacing by
            // position.
            if (hasHeader && pos < headerCount) {
                outRect.left = 0
                outRect.right = 0
                when (pos) {
                    0 -> {
                        outRect.top = resources.getDimensionPixelSize(R.dimen.dimen_56dp)
                        outRect.bottom = 0
                    }
                    1 -> {
                        outRect.top = resources.getDimensionPixelSize(R.dimen.dimen_18dp)
                        outRect.bottom = resources.getDimensionPixelSize(R.dimen.dimen_6dp)
                    }
                    2 -> {
                        outRect.top = 0
                        outRect.bottom = 0
                    }
                    3 -> {
                        outRect.top = resources.getDimensionPixelSize(R.dimen.dimen_6dp)
                        outRect.bottom = 0
                    }
                    4 -> {
                        outRect.top = resources.getDimensionPixelSize(R.dimen.dimen_18dp)
                        outRect.bottom = resources.getDimensionPixelSize(R.dimen.dimen_6dp)
                    }
                    5 -> {
                        outRect.top = 0
                        outRect.bottom = 0
                    }
                    6 -> {
                        outRect.top = resources.getDimensionPixelSize(R.dimen.dimen_14dp)
                        outRect.bottom = 0
                    }
                    7 -> {
                        outRect.top = resources.getDimensionPixelSize(R.dimen.dimen_18dp)
                        outRect.bottom = resources.getDimensionPixelSize(R.dimen.dimen_14dp)
                    }
                }
            } else {
                // Outer columns get a 2g edge and g toward the inside, and middle columns get g on
                // both sides. This keeps the sum equal to the width formula.
                val idx = (pos - headerCount) % spanCount
                if (idx == 0) {
                    outRect.left = 2 * gap
                    outRect.right = gap
                } else if (idx == spanCount - 1) {
                    outRect.left = gap
                    outRect.right = 2 * gap
                } else {
                    outRect.left = gap
                    outRect.right = gap
                }
                val i = (pos - headerCount) / spanCount
                // j is the last row index. For example, with 8 headers, 5 pictures and 2 columns,
                // the count is 13 and j=(13-8-1)/2=2; position 12 is in row 2, so it gets a bottom
                // of 2g.
                val j = ((adapter?.itemCount ?: 0) - headerCount - 1) / spanCount
                if (i != j) {
                    outRect.bottom = gap
                } else {
                    outRect.bottom = gap * 2
                }
                // The first picture row gets no top offset under the header, whose rows supply
                // their own spacing, and 2g when the grid starts at the top.
                if (pos < if (hasHeader) headerCount + spanCount else spanCount) {
                    if (hasHeader) {
                        outRect.top = 0
                    } else {
                        outRect.top = gap * 2
                    }
                } else {
                    outRect.top = gap
                }
            }
        }
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            // scrolling is true only while a fling settles; idle and dragging both clear it.
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE,
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    scrolling = false
                }
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    scrolling = true
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Any single step of under 100 px in either direction counts as slow.
            slowScroll = Math.abs(dy) < 100
            scrollOffset += dy
            if (picListener != null) {
                picListener!!.setScrollOffset(scrollOffset)
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Tablets get 3 columns and everything else gets 2. spanCount feeds the layout manager,
        // the cell width and the spacing decoration.
        spanCount = if (TabletChecker.isTablet(getContext())) 3 else 2
        gridLayoutManager =
            GridLayoutManager(getContext(), spanCount)
        gridLayoutManager.setSpanSizeLookup(SpanLookup())
        layoutManager = gridLayoutManager
        gap = resources.getDimensionPixelOffset(R.dimen.dimen_8dp)
        this.addOnScrollListener(ScrollListener())
    }

    private val spanCount: Int
    private val gridLayoutManager: GridLayoutManager
    private var gap = 0
    override fun onClick(v: View?) {
        when {
            v != null && v.id == R.id.mask && v.tag != null -> {
                // With the ad wrapper, the holder's position includes ad slots, so it is mapped
                // back to a PicAdapter position first; the header rows are then subtracted to get
                // the picture index.
                val position: Int =
                    (if (adapter is NativeAdWrapAdapter<*>) {
                        (adapter as NativeAdWrapAdapter<*>).getRealPosition((v.tag as PicHolder).adapterPosition)
                    } else {
                        (v.tag as PicHolder).adapterPosition
                    }) - if (hasHeader) headerCount else 0
                if (picListener != null) {
                    picListener!!.onPicClick(position)
                }
            }
            v != null && v.id == R.id.subject_more -> {
                if (subjectMoreListener != null) {
                    subjectMoreListener!!.openSubjectList()
                }
            }
        }
    }

    companion object
}
