/*
 * Shows one subject's page: a collapsing header with the subject's cover, title, description and
 * date above a grid of its pictures, with animated entry and exit. onCreate looks the subject up
 * from the "sId" parameter, fills the grid and header, and stores a caller-supplied rectangle. The
 * cover animates out of that rectangle on entry and back into it on exit, and entry waits for the
 * first window focus. Tapping a picture records its index and opens a continue, new or ad-unlock
 * dialog. The dialog's actions return through onDialogAction to start drawing, sharing, reward ads
 * or purchases. Hidden-flag toggles are saved only when the dialog is dismissed.
 */
package com.learn.draw.sub.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.billing.BillingCallback
import com.ixtafen.billing.BillingManager
import com.ixtafen.billing.Sku
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.transmit.TransmitActivity
import com.ixtafen.util.AppExecutor
import com.ixtafen.util.FileDownloader
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.learn.draw.sub.R
import com.learn.draw.sub.ad.Interstitial
import com.learn.draw.sub.ad.RewardVideo
import com.learn.draw.sub.view.recycler.PicRecyclerView
import com.learn.draw.sub.widget.AnimatorAdapter
import com.learn.draw.sub.widget.CoverImageView
import com.learn.draw.sub.widget.PlaceholderDrawable

import settings.AppSettings

import x3.DialogListener
import x3.PicGridListener

import model.Layout
import model.Picture

import update.UpdateChecker

import files.ImageCache

import data.repository.ContentSource
import data.repository.PictureRepository
import data.repository.ProjectLoader
import data.repository.SubjectRepository

import app.ApiClient
import app.AssetCopier
import app.TabletChecker
import app.dialog.AdUnlockDialog
import app.dialog.ContinuePicDialog
import app.dialog.NewPicDialog
import app.dialog.SubscribeDialog
import app.dialog.SubscribeResultDialog
import app.export.SkuIds
import app.thread.TaskExecutor

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

class SubjectActivity:TransmitActivity(),PicGridListener,DialogListener,DialogInterface.OnDismissListener,BillingCallback{

    /**
     * Start of a possible edge swipe, used by dispatchTouchEvent. downTime changes only when a
     * down lands inside edgeWidth.
     */
    private var downTime:Long=0
    private var downX:Float=0f
    private var downY:Float=0f
    /**
     * These defaults last only until readDimens replaces both with dimension resources during
     * onCreate.
     */
    private var swipeMinDistance=240
    private var edgeWidth=60

    private var recyclerView:PicRecyclerView?=null
    private var collapsingLayout:CollapsingToolbarLayout?=null
    private var coverImage: CoverImageView?=null
    private var animatorImage: CoverImageView?=null
    private var backgroundView:View?=null
    private var descriptionView:TextView?=null
    private var dateView:TextView?=null
    /**
     * Every index handed to onPicClick, onDialogAction and onDismiss refers to this list, so it
     * must stay in step with the recycler's own copy (see refreshPics).
     */
    private var picList:ArrayList<Picture>?=null

    private var subject:Layout?=null
    /**
     * Position of the picture whose dialog is open. onDialogAction, the reward callback and
     * onDismiss all read it to find their picture.
     */
    private var picIndex=0
    /**
     * Makes the entry animation run only on the first focus gain, not each time the window regains
     * focus after a dialog or another activity.
     */
    private var firstFocus=true

    /**
     * True while an entry or exit animation runs. During that time, touches are dropped and back
     * presses are ignored.
     */
    private var animating=false

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility=(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        setContentView(R.layout.activity_subject)

        val repository:ContentSource<Layout, Long> =SubjectRepository()
        // Without an "sId" parameter, subject 1 is used. If no subject is found, the page closes
        // before any view code dereferences subject.
        subject=repository.findById(getLongParam("sId")?:1L)
        if(subject==null){
            finish()
            return
        }

        // setupRecycler must run after subject is set, because it reads subject!!.id. setupViews
        // also reads the subject's fields.
        setupRecycler()
        setupViews()
        readDimens()

        val width=getIntParam("width")?:0
        val height=getIntParam("height")?:0
        val top=getIntParam("top")?:0
        val left=getIntParam("left")?:0
        // Rectangle built from the "left", "top", "width" and "height" parameters, each defaulting
        // to 0. animateTransition centers and scales the animated cover into it.
        contentRect.set(left,top,left+width,top+height)

        Interstitial.PAGE_SWITCH.showAd(this,true)
    }

    private fun readDimens(){
        edgeWidth=resources.getDimensionPixelSize(R.dimen.dimen_20dp)
        swipeMinDistance=resources.getDimensionPixelSize(R.dimen.dimen_80dp)
    }

    /**
     * This property is initialized when the object is constructed, so it exists before onCreate
     * fills it, even though it is declared below.
     */
    private val contentRect= Rect()

    private fun setupRecycler(){
        recyclerView=findViewById(R.id.recycler_view)
        // The grid gets no shadow or ad cells. Its data and click listener go to this activity,
        // and clicks come back through onPicClick.
        picList=PictureRepository().getPicturesBySubId(subject!!.id)
        recyclerView?.hasShadow=false
        recyclerView?.hasAd=false
        recyclerView?.setData(picList!!,null)
        recyclerView?.setPicListener(this,null)
    }

    private fun setupViews(){
        collapsingLayout=findViewById(R.id.toolbar_layout)
        coverImage=findViewById(R.id.img)
        animatorImage=findViewById(R.id.animator_img)
        backgroundView=findViewById(R.id.background)
        descriptionView=findViewById(R.id.description)
        dateView=findViewById(R.id.date_text)

        val toolbar=findViewById<Toolbar>(R.id.tool_bar)

        // Both cover views receive the same three resource bitmaps and colour. The animated copy
        // then looks identical to the header cover it stands in for.
        val topBitmap=BitmapFactory.decodeResource(resources,R.drawable.cover_top)
        val maskBitmap=BitmapFactory.decodeResource(resources,R.drawable.cover_mask)
        val colorBitmap=BitmapFactory.decodeResource(resources,R.drawable.cover_color)
        coverImage?.setResBitmap(topBitmap,maskBitmap,colorBitmap)
        coverImage?.setColor(subject!!.gravity)

        val column=if(TabletChecker.isTablet(this))3 else 2
        val margin=resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        // Cell width for a grid of 2 or 3 columns with 2 margins per column plus 2 outer margins.
        // Example: 1080 px wide, 24 px margin, 2 columns gives (1080 - 24*6)/2 = 468 px. Both
        // covers are sized as squares of that width.
        val width=(resources.displayMetrics.widthPixels-margin*(column*2+2))/column
        (coverImage?.layoutParams as FrameLayout.LayoutParams).width=width
        (coverImage?.layoutParams as FrameLayout.LayoutParams).height=width

        animatorImage?.setResBitmap(topBitmap,maskBitmap,colorBitmap)
        animatorImage?.setColor(subject!!.gravity)
        (animatorImage?.layoutParams as CoordinatorLayout.LayoutParams).width=width
        (animatorImage?.layoutParams as CoordinatorLayout.LayoutParams).height=width

        toolbar.title=""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        val upArrow=resources.getDrawable(R.drawable.ic_back)
        upArrow.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        supportActionBar!!.setHomeAsUpIndicator(upArrow)

        // measure(0,0) passes UNSPECIFIED specs, so the toolbar gets a measured height before
        // layout. The scrim then appears once the visible header is within 1.5 toolbar heights.
        toolbar.measure(0,0)
        collapsingLayout?.measure(0,0)
        collapsingLayout?.scrimVisibleHeightTrigger=toolbar.measuredHeight*3/2

        val gravity=subject!!.gravity

        // Title text comes from AppSettings.subjectNames(), keyed by the subject's left value, at
        // index 0. Index 1 is the description. A missing entry leaves a null title.
        val localInfo=AppSettings.subjectNames()
        val title=localInfo?.get(subject!!.left)?.get(0)

        // The placeholder gets the subject's gravity as its colour and the toolbar height. A cover
        // bitmap is attached only when one is found below.
        val drawable=PlaceholderDrawable(gravity,title,toolbar.measuredHeight)
        // Remote and bundled covers are not decoded here; they are fetched by prepareCover()
        val bitmap=ImageCache.getBitmap(subject?.tag)
            ?: if(subject!!.tag.startsWith("gs://") || subject!!.tag.startsWith("local://")){
                null
            }else{
                BitmapFactory.decodeFile(subject?.tag)
            }
        if(bitmap!=null){
            drawable.bitmap=bitmap
        }

        collapsingLayout?.contentScrim=drawable

        val titleText=findViewById<TextView>(R.id.title)
        titleText.text=AppSettings.subjectNames()?.get(subject!!.left)?.get(0)
        val descText=findViewById<TextView>(R.id.description)
        descText.text=AppSettings.subjectNames()?.get(subject!!.left)?.get(1)

        // When padding is 0, a fixed instant is shown. Otherwise padding counts days since the
        // epoch, plus 12 hours. Example: padding 1 gives 86,400,000 + 43,200,000 = 129,600,000 ms.
        // Subtracting the raw zone offset makes the local formatter print the UTC date, and the
        // noon shift keeps it clear of midnight.
        val date:Date = if(subject!!.padding==0){
            val orderDate=1537416000000-TimeZone.getDefault().rawOffset
            Date(orderDate)
        }else{
            val orderDate=subject!!.padding*(24*60*60*1000L)+12*60*60*1000L-TimeZone.getDefault().rawOffset
            Date(orderDate)
        }

        val dateText=findViewById<TextView>(R.id.date_text)
        dateText.text=SimpleDateFormat("yyyy/MM/dd").format(date)

        // The page background colour is taken from the subject's width field.
        backgroundView?.setBackgroundColor(subject!!.width)

        // With no bitmap in hand, the cover is fetched in the background. Until then, the
        // placeholder and resource images remain.
        if(bitmap!=null){
            coverImage?.setImageBitmap(bitmap)
            animatorImage?.setImageBitmap(bitmap)
        }else{
            prepareCover()
        }
    }

    /**
     * Tells background cover loads whether they may touch the views. It is set in onResume and
     * cleared in onPause.
     */
    private var resumed=false

    override fun onResume(){
        super.onResume()
        resumed=true

        // Catches a cover that finished loading while the page was paused. prepareCover may have
        // rewritten tag to the local file path by then, so the lookup uses the current tag.
        val scrim=collapsingLayout?.contentScrim
        if(scrim is PlaceholderDrawable && scrim.bitmap==null){
            val bitmap=ImageCache.getBitmap(subject!!.tag)
            if(bitmap!=null){
                scrim.bitmap=bitmap
                collapsingLayout?.invalidate()
                coverImage?.setImageBitmap(bitmap)
                animatorImage?.setImageBitmap(bitmap)
            }
        }
    }

    override fun onPause(){
        super.onPause()
        resumed=false
    }

    private fun prepareCover(){
        if(subject==null){
            return
        }
        val local=subject!!.tag.startsWith("local://")
        val coverFile="${filesDir.absolutePath}${File.separator}cover${File.separator}${subject!!.tag.substring(if(local){8}else{5})}"
        // Bundled covers are copied from assets on the queued executor at RUN_NOW priority. Remote
        // covers are downloaded on the short-task executor at FIREBASE_TASK priority.
        val priority=if(local){Priority.RUN_NOW}else{Priority.FIREBASE_TASK}

        val task= Runnable {
            val file=File(coverFile)
            // An existing file is reused, so a cover is copied or downloaded at most once per file
            // name.
            if(!file.exists()){
                if(local){
                    AssetCopier.copyAssetFile(this,"cover/${subject!!.tag.substring(8)}",coverFile)
                }else{
                    // A failed download ends the task silently, and the placeholder stays in
                    // place.
                    val hasFile=FileDownloader.download(ApiClient.storageUrl("cover_res/${subject!!.tag.substring(5)}"),file)
                    if(!hasFile){
                        return@Runnable
                    }
                }
            }
            val bitmap=ImageCache.loadBitmap(coverFile)
            if(bitmap==null){
                return@Runnable
            }
            // The subject's tag is replaced with the absolute file path and saved. On the next
            // open, setupViews decodes the file directly, since the tag no longer has either
            // prefix.
            subject!!.tag=coverFile
            SubjectRepository().update(subject!!)
            // If the page is paused, the view update is skipped; onResume picks the bitmap up from
            // ImageCache instead. Either way, the saved path stays.
            if(!resumed){
                return@Runnable
            }
            // View changes are handed to AppExecutor.post instead of being made inside the
            // background task.
            AppExecutor.post {
                val scrim=collapsingLayout?.contentScrim
                if(scrim is PlaceholderDrawable){
                    scrim.bitmap=bitmap
                }
                collapsingLayout?.invalidate()
                coverImage?.setImageBitmap(bitmap)
                animatorImage?.setImageBitmap(bitmap)
            }
        }
        if(local){
            TaskExecutor.runQueued(task,priority)
        }else{
            TaskExecutor.runShort(task,priority)
        }
    }

    /**
     * Every SKU is reported as a valid purchase.
     */
    override fun isValidPurchase(sku:Sku):Boolean=true

    /**
     * Billing errors are shown to the user in a result dialog built from the error code.
     */
    override fun onSubscribeError(code:Int){
        SubscribeResultDialog(this).showError(code).show()
    }

    override fun onBillingRefresh(){
        super.onBillingRefresh()
    }

    /**
     * picList and the recycler's pics are replaced together, so positions from the grid keep
     * matching picList.
     */
    fun refreshPics(){
        val repository=PictureRepository()
        val pics=repository.getPicturesBySubId(subject!!.id)
        picList=pics
        recyclerView?.pics=pics
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onPicClick(position:Int){
        // Positions outside a null list end the click. picIndex is stored before any dialog opens,
        // because later dialog callbacks depend on it.
        val pic=picList?.get(position)?:return
        picIndex=position
        val task=ProjectLoader().loadTask(pic.id)
        // A saved project for the picture opens the continue dialog. The share button appears only
        // for finished projects.
        if(task!=null){
            // picChanged is cleared before each dialog, so onDismiss saves only flag toggles made
            // while this dialog was open.
            picChanged=false
            ContinuePicDialog(this)
                .hideDeleteButton()
                .setCollectSelected(pic.isHidden)
                .setShareVisible(task.isFinished)
                .setImagePath(task.preview)
                .setClickListener(this)
                .setDismissListener(this)
                .show()
        }else{
            if(pic.preView==null){
                picChanged=false
                // A picture opens directly if it is idle, pinned or the user is premium. Otherwise
                // the ad-unlock dialog is shown and the picture is marked as having shown its
                // lock.
                if(pic.isIdle || pic.isPinned || BillingManager.isPremium()){
                    NewPicDialog(this)
                        .setPic(pic)
                        .setCollectSelected(pic.isHidden)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                }else{
                    pic.markLockShown()
                    AdUnlockDialog(this)
                        .showPicImage(pic)
                        .setCollected(pic.isHidden)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                }
            }else{
                // Same choice as the branch above, but the dialogs show the picture's preview file
                // rather than the picture itself.
                picChanged=false
                if(pic.isIdle || pic.isPinned || BillingManager.isPremium()){
                    NewPicDialog(this)
                        .setImagePath(pic.preView)
                        .setCollectSelected(pic.isHidden)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                }else{
                    pic.markLockShown()
                    AdUnlockDialog(this)
                        .showLocalImage(pic.preView)
                        .setCollected(pic.isHidden)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                }
            }
        }
    }

    fun reloadAndShowAd(){
        refreshPics()
        Interstitial.PAGE_SWITCH.showAd(this,true)
    }

    fun onDialogSelect(action:Int){
    }

    /**
     * Back starts the exit animation, which finishes the activity when it ends. Presses during any
     * animation are ignored.
     */
    override fun onBackPressed(){
        if(!animating){
            animateTransition(false)
        }
    }

    /**
     * Moves animatorImage between the header cover's on-screen spot (value 0) and the centre of
     * contentRect at contentRect's size (value 1). Entry runs 1 to 0 over 550 ms, decelerating.
     * Exit runs 0 to 1 over 350 ms, linearly.
     */
    private fun animateTransition(entering:Boolean){
        if(coverImage==null){
            return
        }
        animating=true
        // The offsets of the cover and its four nearest ancestors are summed. Subtracting
        // animatorImage's own left and top gives the translation that lays it over the cover. This
        // depends on the exact view nesting of the layout.
        var x1=coverImage!!.left+(coverImage!!.parent as View).left+
                (coverImage!!.parent.parent as View).left+
                (coverImage!!.parent.parent.parent as View).left+
                (coverImage!!.parent.parent.parent.parent as View).left
        x1-=animatorImage?.left?:0

        var y1=coverImage!!.top+(coverImage!!.parent as View).top+
                (coverImage!!.parent.parent as View).top+
                (coverImage!!.parent.parent.parent as View).top+
                (coverImage!!.parent.parent.parent.parent as View).top
        y1-=animatorImage?.top?:0

        val width1=coverImage!!.measuredWidth
        val height1=coverImage!!.measuredHeight

        // The unscaled cover is centered in the rectangle. Scaling about the default centre pivot
        // then fills it. Example: rect left 100, width 300 and cover width 468 give x2 = 100 +
        // (300-468)/2 = 16, and scale 300/468 ≈ 0.64 spans 100 to 400.
        val x2=contentRect.left+(contentRect.width()-width1)/2
        val y2=contentRect.top+(contentRect.height()-height1)/2

        val width2=contentRect.width()
        val height2=contentRect.height()

        val appBar=findViewById<View>(R.id.appbar)

        val animator=ValueAnimator.ofFloat(if(entering){1f}else{0f},if(entering){0f}else{1f})
        animator.addUpdateListener{
            applyAnimationFrame(this,x1,x2,y1,y2,width2,width1,height2,height1,appBar,it)
        }
        animator.addListener(object : AnimatorAdapter() {

            override fun onAnimationStart(animator:Animator){
                // The real cover's parent is hidden while its animated copy moves, so only one
                // cover is seen.
                animatorImage?.visibility=View.VISIBLE
                (coverImage?.parent as? View)?.visibility=View.INVISIBLE

                // On entry, the visible grid cells are first pushed down by the recycler height.
                // The staggered animations below then slide them up from off-screen. A broadcast
                // with "visible" false is sent at the same time.
                if(entering){
                    val manager=recyclerView?.layoutManager as? GridLayoutManager
                    val last=(manager?.findLastVisibleItemPosition()?:0)+1
                    for(i in 0 until last){
                        recyclerView?.layoutManager?.getChildAt(i)?.translationY=recyclerView?.height?.toFloat()?:Int.MAX_VALUE.toFloat()
                    }
                    val intent=Intent()
                    intent.action="com.draw_ai.translate_animator_action"
                    intent.putExtra("visible",false)
                    sendBroadcast(intent)
                }
            }

            private fun finishActivity(activity:SubjectActivity){
                activity.setFinishTransition(0,0)
                activity.finish()
            }

            // Entry ends by swapping the real cover back in and clearing animating. Exit leaves
            // animating set, so touches stay blocked. It sends "visible" true and finishes after
            // 50 ms with no window transition.
            override fun onAnimationEnd(animator:android.animation.Animator){
                if(entering){
                    animatorImage?.visibility=View.INVISIBLE
                    (coverImage?.parent as? View)?.visibility=View.VISIBLE
                    animating=false
                }else{
                    val intent=Intent()
                    intent.action="com.draw_ai.translate_animator_action"
                    intent.putExtra("visible",true)
                    sendBroadcast(intent)
                    AppExecutor.postDelayed({finishActivity(this@SubjectActivity)},50)
                }
            }
        })
        animator.interpolator=if(entering)DecelerateInterpolator(2f)else LinearInterpolator()
        animator.duration=if(entering)550L else 350L
        // Each visible cell slides up over 500 ms. Cell i starts 200 + 40*i ms after the set
        // begins; for example, cell 3 starts at 320 ms. The cover animation in the same set starts
        // immediately.
        if(entering){
            val animatorSet=AnimatorSet()
            val manager=recyclerView?.layoutManager as? GridLayoutManager
            val last=(manager?.findLastVisibleItemPosition()?:0)+1
            val h=recyclerView?.height?.toFloat()?:0f
            for(i in 0 until last){
                val child=recyclerView?.layoutManager?.getChildAt(i)?:continue
                val tAnimator= ObjectAnimator.ofFloat(child,"translationY",h,0f)
                tAnimator.interpolator=DecelerateInterpolator(2f)
                tAnimator.duration=500
                animatorSet.play(tAnimator).after(200+40L*i)
            }
            animatorSet.play(animator)
            animatorSet.start()
            return
        }
        animator.start()
    }

    /**
     * Entry waits for window focus, when the views have been laid out and their positions and
     * measured sizes can be read.
     */
    override fun onWindowFocusChanged(hasFocus:Boolean){
        if(hasFocus){
            if(firstFocus){
                animateTransition(true)
            }
            firstFocus=false
        }
    }

    /**
     * The toolbar's up arrow goes through the animated back path instead of closing the page at
     * once.
     */
    override fun onOptionsItemSelected(item:MenuItem):Boolean{
        if(item.itemId==android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun dispatchTouchEvent(event:MotionEvent?):Boolean{
        // Returning false drops every touch during an animation, so nothing can interrupt it.
        if(animating){
            return false
        }
        // A quick swipe to the right that starts at the left edge closes the page
        if(event!=null && event.action==MotionEvent.ACTION_DOWN){
            // A swipe only counts if the down lands within edgeWidth (20dp after readDimens). The
            // up must come within 200 ms, with dx over swipeMinDistance (80dp) and larger than dy.
            if(event.x<edgeWidth){
                downX=event.x
                downY=event.y
                downTime=System.currentTimeMillis()
            }
        }else if(event!=null && event.action==MotionEvent.ACTION_UP){
            val duration=System.currentTimeMillis()-downTime
            if(duration<200){
                val dx=event.x-downX
                val dy=event.y-downY
                if(dx>swipeMinDistance && dx>dy){
                    val intent=Intent()
                    intent.action="com.draw_ai.translate_animator_action"
                    intent.putExtra("visible",true)
                    sendBroadcast(intent)
                    setFinishTransition(R.anim.activity_left_in_quick,R.anim.activity_right_out_quick)
                    // super.onBackPressed skips this class's animated exit and closes with the
                    // quick slide transition instead.
                    super.onBackPressed()
                }
            }
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Set when a reward ad starts showing, and cleared by the ad callback or after 5 seconds,
     * whichever comes first.
     */
    private var adPending=false

    /**
     * The reward callback acts only while this is set. It is cleared after each callback, so one
     * ad unlocks at most once.
     */
    private var rewardPending=false

    override fun onDialogAction(action:Int):Boolean{
        val pic=picList?.get(picIndex)
        if(pic==null){
            return true
        }
        when(action){
            5->{
                // Action 5 plays a reward video. If the reward was earned, the callback pins the
                // picture at picIndex, saves it, refreshes its cell and reopens its dialog through
                // onPicClick. Being pinned, the picture now gets NewPicDialog. The flags are set
                // only when showAd returns true.
                if(RewardVideo.UNLOCK_PIC.showAd{
                        adPending=false
                        if(rewardPending && it){
                            Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN_REWARD"))
                            AppExecutor.post {
                                val current=picList?.get(picIndex)
                                current?.markPinned()
                                PictureRepository().updatePicture(current)
                                recyclerView?.notifyPicChanged(picIndex)
                                onPicClick(picIndex)
                            }
                        }
                        rewardPending=false
                    }){
                    adPending=true
                    rewardPending=true
                    AppExecutor.postDelayed({
                        adPending=false
                    },5000)
                }
            }

            2,3,4->{
                // Action 2 maps to mode 2, 3 to mode 0 and 4 to mode 1. A "wid" of -1 starts
                // drawing without an existing project.
                val mode=if(action==2){2}else if(action==3){0}else{1}
                putLong("wid",-1L)
                putLong("pid",pic.id)
                putInt("mode",mode)
                putFlag(8,true)
                launch(DrawActivity::class.java)
            }

            6->{
                SubscribeDialog(this)
                    .setClickListener(this)
                    .show()
            }

            // Sharing and continuing (action 12) need a saved project. Without one, the action
            // does nothing.
            9->{
                val task=ProjectLoader().loadTask(pic.id)
                if(task!=null){
                    putLong("wid",task.id)
                    setTransition(R.anim.activity_bottom_in,R.anim.activity_bottom_in_bg)
                    launch(ShareActivity::class.java)
                }
            }

            10->{
                // Path of the picture's svg image. Example: svgId 42 gives files/svg/svg_42.png.
                // The same unlock check as in onPicClick decides which dialog shows it.
                val svgPath="${filesDir.absolutePath}${File.separator}svg${File.separator}svg_${pic.svgId}.png"
                picChanged=false
                if(pic.isIdle || pic.isPinned || BillingManager.isPremium()){
                    picChanged=false
                    NewPicDialog(this)
                        .setImagePath(svgPath)
                        .setCollectSelected(pic.isHidden)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                }else{
                    pic.markLockShown()
                    picChanged=false
                    AdUnlockDialog(this)
                        .showLocalImage(svgPath)
                        .setCollected(pic.isHidden)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                }
            }

            1,7,11->{
                // The hidden flag changes in memory at once. Flipping picChanged means two toggles
                // cancel out, so onDismiss skips the save when the flag ends up unchanged.
                pic.isHidden=!pic.isHidden
                picChanged=!picChanged
                recyclerView?.notifyPicChanged(picIndex)
            }

            12->{
                val task=ProjectLoader().loadTask(pic.id)
                if(task!=null){
                    putLong("wid",task.id)
                    putFlag(8,true)
                    launch(DrawActivity::class.java)
                }
            }

            14->{
                // The trial state is recorded before purchasing. onPurchaseSuccess reads it later
                // to choose the result message.
                trialAvailable=BillingManager.isFreeTrialAvailable()
                BillingManager.instance()?.purchase(this,SkuIds.weekly(),"freetrial",this)
            }

            15->{
                BillingManager.instance()?.purchase(this,SkuIds.monthly(),null,this)
            }

            16->{
                BillingManager.instance()?.purchase(this,SkuIds.yearly(),null,this)
            }

            17->{
                BillingManager.instance()?.restore(this)
            }

            18->{
                UpdateChecker.check(this,"1.3.8")
            }

            else->{
                // Unknown actions do nothing. Every branch returns true.
                return true
            }
        }
        return true
    }

    private var picChanged=false

    /**
     * A pending toggle is saved to the repository when the dialog closes. The cell is then
     * refreshed and the list reloaded so it matches the stored data.
     */
    override fun onDismiss(dialog:DialogInterface?){
        if(picChanged){
            picChanged=false
            val pic=picList?.get(picIndex)
            if(pic!=null){
                val repository=PictureRepository()
                repository.update(pic)
                recyclerView?.notifyPicChanged(picIndex)
                refreshPics()
            }
        }
    }

    override fun onSkuPurchaseEvent(sku:Sku){
        super.onSkuPurchaseEvent(sku)
    }

    override fun onSkuRestored(sku:Sku){
        super.onSkuRestored(sku)
    }

    /**
     * Starts as true, so a purchase made without action 14 first is treated as if a trial had been
     * available.
     */
    private var trialAvailable=true

    /**
     * Each of the three subscription SKUs records its own Adjust event. Other SKUs record none.
     */
    override fun onPurchaseSuccess(sku:Sku){
        when(sku){
            SkuIds.weekly()->{
                Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN_FREE_TRIAL"))
            }

            SkuIds.monthly()->{
                Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN_MONTHLY"))
            }

            SkuIds.yearly()->{
                Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN_YEARLY"))
            }
        }
        // Status 1 is shown only for a subscription bought when no trial was available. Every
        // other purchase shows status 3.
        if(sku.isSubscription && !trialAvailable){
            SubscribeResultDialog(this).showStatus(1).show()
        }else{
            SubscribeResultDialog(this).showStatus(3).show()
        }

    }

    override fun onSkuFailed(sku:Sku){
        super.onSkuFailed(sku)
    }

    companion object{
        /**
         * Companion helper that takes the activity explicitly and lays out one animation frame.
         * Translation is interpolated linearly, and scale blends from 1 toward the target-to-cover
         * ratio. Example: value 0.5, toW 300, fromW 468 gives scaleX = 0.5 + 0.5*300/468 ≈ 0.82.
         */
        private fun applyAnimationFrame(activity:SubjectActivity,fromX:Int,toX:Int,fromY:Int,toY:Int,toW:Int,fromW:Int,toH:Int,fromH:Int,appBar:View?,animation:ValueAnimator){
            val value=animation.animatedValue as Float
            activity.animatorImage?.translationX=fromX+(toX-fromX)*value
            activity.animatorImage?.translationY=fromY+(toY-fromY)*value
            activity.animatorImage?.scaleX=(1-value)*1+value*toW/fromW
            activity.animatorImage?.scaleY=(1-value)*1+value*toH/fromH
            // The grid and app bar fade as value rises, so they appear during entry and vanish
            // during exit.
            activity.recyclerView?.alpha=1-value
            appBar?.alpha=1-value
        }
    }
}
