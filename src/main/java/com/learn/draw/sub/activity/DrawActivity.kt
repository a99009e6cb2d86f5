/*
 * Runs the drawing screen: it loads a picture, and a saved work if there is one, into a
 * `PaintingView`, first as line mode and then as coloring mode, with a pen row along the bottom
 * and a sliding panel that shows either the color list or the sticker list. `onCreate` reads the
 * `wid`, `pid` and `mode` parameters, sets the theme before inflating, builds the pen row through
 * `resetPen`, then selects the second pen with `onClick`. After that the painting view's callbacks
 * (`onStrokeChanged`, `onClear`, `setBusy`, `onSvgUpdated`) drive the toolbar state. `saveWork`
 * queues `doSave`, which writes the `Task` and its bitmaps and then posts finish or share back
 * through `handler`. The `busy` and `workSaved` flags are shared across clicks, saves, ads and
 * Back.
 */
package com.learn.draw.sub.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.airbnb.lottie.LottieAnimationView
import com.ixtafen.ad.base.AdConfig
import com.ixtafen.billing.BillingCallback
import com.ixtafen.billing.BillingManager
import com.ixtafen.billing.Sku
import com.ixtafen.shared_preferences.Prefs
import com.ixtafen.transmit.TransmitActivity
import com.ixtafen.util.DebugUtil
import com.learn.draw.sub.R
import com.learn.draw.sub.ad.Interstitial
import com.learn.draw.sub.ad.RewardVideo
import com.learn.draw.sub.painting.PaintingView
import com.learn.draw.sub.painting.ScaleChildFrameLayout
import com.learn.draw.sub.view.TintImageView
import com.learn.draw.sub.widget.AnimatorAdapter
import com.learn.draw.sub.widget.ChartletEnum
import com.learn.draw.sub.widget.PenEnum
import com.learn.draw.sub.widget.PenView
import com.umeng.analytics.MobclickAgent
import settings.AppSettings as AppConfig
import java.io.File
import k3.BannerAdHelper
import kotlin.math.abs
import adapters.ChartletAdapter
import adapters.ColorAdapter
import update.UpdateChecker
import model.Picture
import model.Task
import files.ImageCache
import data.repository.ColorRepository
import data.repository.PictureRepository
import data.repository.ProjectLoader
import app.decor.SpacingItemDecoration
import app.thread.TaskExecutor
import app.dialog.ClearStickerDialog
import app.dialog.ColorPickerDialog
import app.dialog.LoadingDialog
import app.dialog.StickerUnlockDialog
import app.dialog.SubscribeDialog
import app.dialog.SubscribeResultDialog
import app.dialog.TutorialDialog
import app.export.SkuIds
import x3.ChartletListener
import x3.ColorSelectListener
import x3.DialogListener
import x3.ExtractionColorListener
import x3.PaintingEventListener
import app.AssetCopier
import app.StatusBarHelper
import app.TabletChecker

/**
 * The activity is itself the listener for the painting view, both adapters, dialogs, billing and
 * its own main-looper `Handler`, so all of those callbacks land in the methods below.
 */
class DrawActivity : TransmitActivity(),
    View.OnClickListener,
    PaintingEventListener,
    ColorSelectListener,
    DialogListener,
    ExtractionColorListener,
    ChartletListener,
    BillingCallback,
    Handler.Callback {

    // 适配器与颜色
    private var colors: IntArray? = null
    /**
     * Created once in `onCreate` and kept across mode switches; `switchDrawMode` only swaps its
     * color array through `setColors`.
     */
    private var colorAdapter: ColorAdapter? = null
    /**
     * Built lazily the first time a type-3 pen is selected, because it needs `stickerState` filled
     * in from the picture and premium status.
     */
    private var chartletAdapter: ChartletAdapter? = null
    /**
     * The pen last tapped in the row; color callbacks tint it so the pen icon matches the brush
     * color.
     */
    private var selectedPen: PenView? = null
    /**
     * Main-looper handler with this activity as its callback. It is null until late in `onCreate`,
     * so any safe-call post made before that is skipped.
     */
    private var handler: Handler? = null

    // 为 false 表示作品有未保存的修改
    private var workSaved = true
    /**
     * Color index kept per mode: `onAnimationStart` in `switchDrawMode` saves the index of the
     * mode being left, and `onAnimationEnd` restores the one being entered.
     */
    private var linePos = 0
    private var coloringPos = 0

    // 各种对话框/弹窗
    private var saveDialog: LoadingDialog? = null
    /**
     * Kept so `handleMessage` can hold back the Lottie tip while a tutorial step is on screen.
     */
    private var tutorialDialog: TutorialDialog? = null
    /**
     * The pulsing tip from `onClear` that points at the mode toggle; `onClick` and `onDestroy`
     * dismiss it.
     */
    private var modeTipPopup: PopupWindow? = null
    private var keepColorPopup: PopupWindow? = null
    private var tipPopup: PopupWindow? = null

    // 印章状态
    private var stickerState = BooleanArray(ChartletEnum.values().size)
    /**
     * Index set by `onLockedChartletClick` and unlocked when the reward video for action 24
     * succeeds.
     */
    private var targetSticker = 0
    /**
     * True only while a reward ad started by action 24 is pending; the ad callback clears it
     * whatever the outcome.
     */
    private var waitReward = false
    /**
     * Free-trial availability, read before the weekly purchase starts, so `onPurchaseSuccess` can
     * pick the result dialog status.
     */
    private var enableTrial = true

    /**
     * `onResume` sets `resumeTime`, and `onPause` adds the elapsed span to `totalDuration`;
     * `checkRateDialog` combines both into usage seconds.
     */
    private var resumeTime: Long = 0
    private var totalDuration: Long = 0
    /**
     * Blocks `onClick` and repeated Back while a save, share or reward ad is in progress;
     * `onResume` and a 5 s timeout clear it.
     */
    private var busy = false
    private var showTipLottie = false
    /**
     * Records whether a banner was attached, so `onDestroy` tears one down only when it exists.
     */
    private var bannerShown = false
    /**
     * Set when an interstitial was shown in line mode, so the line playback starts from the
     * ad-close callback instead of straight away.
     */
    private var delaySkip = false

    private var paintingView: PaintingView? = null
    private var pictureData: Picture? = null
    private var colorRecycler: RecyclerView? = null
    /**
     * The stored project row. It is null for a new work until the first `doSave` creates it and
     * replaces it with the reloaded copy.
     */
    private var savedWork: Task? = null

    // 0 普通，1 深色主题，2 直接进入涂色
    private var mode = 0
    /**
     * Holds the `PenView` children; `resetPen` adds, removes and reconfigures them for each mode.
     */
    private var penLayout: LinearLayout? = null
    private var redoView: View? = null
    private var undoView: View? = null
    private var doneView: View? = null
    private var skipModeView: View? = null
    private var areaCtrlView: View? = null
    private var skipView: View? = null
    private var nextView: View? = null
    private var bottomShadow: View? = null

    private fun showAreaCtrlTip(open: Boolean) {
        // An earlier tip is dismissed first, so repeated toggles never stack popups.
        if (tipPopup?.isShowing == true) {
            tipPopup?.dismiss()
        }
        val textView = TextView(this)
        textView.setText(if (open) R.string.draw_area_ctrl_open else R.string.draw_area_ctrl_close)
        textView.gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen.dimen_18dp)
        textView.setPadding(padding, 0, padding, 0)
        textView.setBackgroundResource(R.drawable.pop_tip_bg)
        // Measuring with unspecified specs gives the text's natural width, which `popX` uses to
        // center the popup horizontally.
        textView.measure(0, 0)
        textView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, padding * 2)
        tipPopup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, padding * 2).apply {
            this.isOutsideTouchable = false
        }
        tipPopup?.setBackgroundDrawable(null)
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(this)
        val topTool = findViewById<View>(R.id.top_tool)
        val popX = (resources.displayMetrics.widthPixels - textView.measuredWidth) / 2
        // Places the tip 60 dp below the top bar's position within its parent, shifted by the
        // status bar height for window coordinates.
        val popY = topTool.top + (topTool.parent as View).top + resources.getDimensionPixelSize(R.dimen.dimen_60dp) + statusBarHeight
        tipPopup?.showAtLocation(topTool, Gravity.TOP or Gravity.LEFT, popX, popY)
        // The popup closes itself after 2000 ms if it is still showing.
        handler?.postDelayed({
            if (tipPopup?.isShowing == true) {
                tipPopup?.dismiss()
            }
        }, 2000)
    }

    /**
     * Animates the bottom list in three cases: both the old and new adapters set (slide down,
     * swap, slide up), no current adapter (attach, then rise from below), or a null target (slide
     * down, then `SwitchPanelListener` hides the list).
     */
    private fun switchBottomToAdapter(adapter: RecyclerView.Adapter<*>?) {
        // One listener serves both legs of a switch; `distance` is mutable so the return leg can
        // use the height measured after the swap.
        val updateListener = object : ValueAnimator.AnimatorUpdateListener {
            private var distance = 0

            fun setDistance(value: Int) {
                distance = value
            }

            override fun onAnimationUpdate(animation: ValueAnimator) {
                // The offset is `distance * value`, so 1 is fully hidden. For example, a 120 px
                // list at value 0.5 sits 60 px lower.
                val value = animation.animatedValue as Float
                colorRecycler?.translationY = distance * value
                // The shadow follows the list only while it is visible, so a hidden shadow keeps
                // its place.
                if (bottomShadow?.visibility == View.VISIBLE) {
                    bottomShadow?.translationY = value * distance
                }
            }
        }

        if (colorRecycler?.adapter != null && adapter != null) {
            //切换过场，面板下降，列表切换后再升起
            val animator = ValueAnimator.ofFloat(0f, 1f)
            // The travel is the list height when the target is the color list; otherwise the
            // shadow height is added so both leave the screen.
            if (adapter == colorAdapter) {
                updateListener.setDistance(colorRecycler?.height ?: 0)
            } else {
                updateListener.setDistance((colorRecycler?.height ?: 0) + (bottomShadow?.height ?: 0))
            }
            animator.addUpdateListener(updateListener)
            animator.duration = 150
            animator.start()
            // The adapter is swapped only once the slide-down ends, so the content changes while
            // the list is off screen.
            animator.addListener(object : AnimatorAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    val backAnimator = ValueAnimator.ofFloat(1f, 0f)
                    colorRecycler?.adapter = adapter
                    // Measuring again gives the new content's height; `height` would still report
                    // the old layout.
                    colorRecycler?.measure(0, 0)
                    // At most one decoration is kept: index 0 is removed before the sticker
                    // spacing is added, so spacing never builds up.
                    if ((colorRecycler?.itemDecorationCount ?: 0) > 0) {
                        colorRecycler?.removeItemDecorationAt(0)
                    }
                    if (adapter == colorAdapter) {
                        bottomShadow?.visibility = View.VISIBLE
                        // The color list returns with an extra 8 dp of travel and shows its
                        // shadow; the sticker list drops the shadow and gets spacing instead.
                        updateListener.setDistance((colorRecycler?.measuredHeight ?: 0) + resources.getDimensionPixelSize(R.dimen.dimen_8dp))
                    } else {
                        colorRecycler?.addItemDecoration(SpacingItemDecoration(this@DrawActivity))
                        bottomShadow?.visibility = View.GONE
                        updateListener.setDistance(colorRecycler?.measuredHeight ?: 0)
                    }

                    // Runs from 1 to 0, so the list rises from `distance` back to its resting
                    // place.
                    backAnimator.addUpdateListener(updateListener)
                    backAnimator.duration = 200
                    backAnimator.start()
                }
            })
        } else {
            val animator: ValueAnimator
            // No adapter yet, so the panel was closed: attach the target, make it visible and
            // measure it before it rises.
            if (colorRecycler?.adapter == null) {
                colorRecycler?.adapter = adapter

                colorRecycler?.visibility = View.VISIBLE
                colorRecycler?.measure(0, 0)
                //从屏幕下方伸出列表
                if (adapter == chartletAdapter) {
                    updateListener.setDistance(colorRecycler?.measuredHeight ?: -resources.getDimensionPixelSize(R.dimen.dimen_8dp))
                    if ((colorRecycler?.itemDecorationCount ?: 0) > 0) {
                        colorRecycler?.removeItemDecorationAt(0)
                    }
                    colorRecycler?.addItemDecoration(SpacingItemDecoration(this))

                    bottomShadow?.visibility = View.GONE
                } else {
                    updateListener.setDistance(colorRecycler?.measuredHeight ?: 0)
                }
                // Runs from 1 to 0, so the freshly attached list slides up from below the screen.
                animator = ValueAnimator.ofFloat(1f, 0f)
            } else {
                // The panel is open and the target is null: it slides down by its current height,
                // and the end listener then hides it and clears it.
                updateListener.setDistance(colorRecycler?.height ?: 0)
                resources.getDimensionPixelSize(R.dimen.dimen_8dp)
                animator = ValueAnimator.ofFloat(0f, 1f)
            }
            animator.addUpdateListener(updateListener)
            // The end listener hides the list and clears its adapter only when the target is null.
            animator.addListener(SwitchPanelListener(adapter, this))
            animator.duration = 200
            animator.start()
        }
    }

    /**
     * Raises flag 16384 and stores `ShowRateDialogCount` when usage passes a threshold. Before the
     * first prompt (count below 1) it uses accumulated seconds; after that it uses tiers based on
     * how far `allDay` exceeds `allTime`.
     */
    private fun checkRateDialog() {
        // Tiers are checked from the largest offset down, and each sets the count to its own
        // number (2 to 7), so a tier can fire only while the count is below it. For example,
        // `allDay = allTime + 8` with count 3, `saveCount` 12 and `adShowCount` 2 meets the +7
        // tier and sets the count to 4.
        if (AppConfig.showRateDialogCount >= 1) {
            if (AppConfig.allDay >= AppConfig.allTime + 60) {
                // `adShowCount == 0 || (> 0 && <= 3)` accepts 0 through 3 for non-negative counts.
                // The +2, +3 and +14 tiers require exactly 0.
                if (AppConfig.showRateDialogCount < 7 && AppConfig.saveCount > 10 &&
                    (AppConfig.adShowCount == 0 || AppConfig.adShowCount > 0 && AppConfig.adShowCount <= 3)) {
                    putFlag(16384, true)
                    AppConfig.showRateDialogCount = 7
                    Prefs.putInt(this, "ShowRateDialogCount", AppConfig.showRateDialogCount)
                }
            } else if (AppConfig.allDay >= AppConfig.allTime + 30) {
                if (AppConfig.showRateDialogCount < 6 && AppConfig.saveCount > 10 &&
                    (AppConfig.adShowCount == 0 || AppConfig.adShowCount > 0 && AppConfig.adShowCount <= 3)) {
                    putFlag(16384, true)
                    AppConfig.showRateDialogCount = 6
                    Prefs.putInt(this, "ShowRateDialogCount", AppConfig.showRateDialogCount)
                }
            } else if (AppConfig.allDay >= AppConfig.allTime + 14) {
                if (AppConfig.showRateDialogCount < 5 && AppConfig.adShowCount == 0 && AppConfig.saveCount > 10) {
                    putFlag(16384, true)
                    AppConfig.showRateDialogCount = 5
                    Prefs.putInt(this, "ShowRateDialogCount", AppConfig.showRateDialogCount)
                }
            } else if (AppConfig.allDay >= AppConfig.allTime + 7) {
                if (AppConfig.showRateDialogCount < 4 && AppConfig.saveCount > 10 &&
                    (AppConfig.adShowCount == 0 || AppConfig.adShowCount > 0 && AppConfig.adShowCount <= 3)) {
                    putFlag(16384, true)
                    AppConfig.showRateDialogCount = 4
                    Prefs.putInt(this, "ShowRateDialogCount", AppConfig.showRateDialogCount)
                }
            } else if (AppConfig.allDay >= AppConfig.allTime + 3) {
                if (AppConfig.showRateDialogCount < 3 && AppConfig.adShowCount == 0 && AppConfig.saveCount > 10) {
                    putFlag(16384, true)
                    AppConfig.showRateDialogCount = 3
                    Prefs.putInt(this, "ShowRateDialogCount", AppConfig.showRateDialogCount)
                }
            } else if (AppConfig.allDay >= AppConfig.allTime + 2 && AppConfig.showRateDialogCount < 2 &&
                AppConfig.adShowCount == 0 && AppConfig.saveCount > 10) {
                putFlag(16384, true)
                AppConfig.showRateDialogCount = 2
                Prefs.putInt(this, "ShowRateDialogCount", AppConfig.showRateDialogCount)
            }
        } else {
            // 累计使用时长（秒）
            val time = ((System.currentTimeMillis() - resumeTime + totalDuration) / 1000 + AppConfig.allTime).toInt()
            // For example, a stored `allTime` of 200 plus a 50 s session gives 250, which meets
            // 240 when at least 3 saves exist. After the prompt, `allTime` is reset to `allDay` so
            // the tier offsets count from that point.
            if (AppConfig.saveCount >= 3 && time >= 240) {
                putFlag(16384, true)
                AppConfig.showRateDialogCount = AppConfig.showRateDialogCount + 1
                Prefs.putInt(this, "ShowRateDialogCount", AppConfig.showRateDialogCount)
                AppConfig.allTime = AppConfig.allDay
                Prefs.putInt(this, "allTime", AppConfig.allTime)
            } else {
                // Not qualified yet, so the running usage total is stored and reused as the base
                // on the next check; the session time counted in it starts again from now.
                AppConfig.allTime = time
                Prefs.putInt(this, "allTime", AppConfig.allTime)
                totalDuration = 0
                resumeTime = System.currentTimeMillis()
            }
        }
        // Logged only in debug builds.
        if (DebugUtil.isDebug()) {
            Log.d("DrawLog", "AppConfig.allTime==" + AppConfig.allTime +
                    "     AppConfig.allDay==" + AppConfig.allDay +
                    "     AppConfig.allTime==" + AppConfig.allTime +
                    "     AppConfig.saveCount==" + AppConfig.saveCount)
        }
    }

    // 创建一个笔刷
    private fun createPenView(penMargin: Int): PenView {
        val penView = PenView(this)
        penView.layoutParams = LinearLayout.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.pen_width),
            resources.getDimensionPixelSize(R.dimen.pen_height)
        )
        // The top margin is a fixed 10 dp; the side margins come from the spacing computed in
        // `resetPen`.
        val top = resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        val layoutParams = penView.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(penMargin, top, penMargin, 0)
        return penView
    }

    /**
     * Must run after `setContentView`, because every lookup here reads the inflated layout.
     */
    private fun initViews() {
        colorRecycler = findViewById(R.id.color_recycler)
        paintingView = findViewById(R.id.painting_view)
        penLayout = findViewById(R.id.pen_linear)
        doneView = findViewById(R.id.top_done)
        redoView = findViewById(R.id.top_redo)
        undoView = findViewById(R.id.top_undo)
        skipModeView = findViewById(R.id.top_skip_mode)
        areaCtrlView = findViewById(R.id.top_area_ctrl)
        skipView = findViewById(R.id.skip)
        nextView = findViewById(R.id.next)
        bottomShadow = findViewById(R.id.bottom_shadow)

        findViewById<TintImageView>(R.id.top_back).setOnClickListener(this)
        doneView?.setOnClickListener(this)
        redoView?.setOnClickListener(this)
        undoView?.setOnClickListener(this)
        skipModeView?.setOnClickListener(this)
        skipView?.setOnClickListener(this)
        nextView?.setOnClickListener(this)
        areaCtrlView?.setOnClickListener(this)
        // The area-control toggle is restored from preferences, selected by default; `onCreate`
        // later applies it to the mask.
        areaCtrlView?.isSelected = Prefs.getBoolean(this, "area_ctrl", true)

        // Undo and redo start disabled; `onStrokeChanged` and the undo and redo results enable
        // them.
        redoView?.isEnabled = false
        undoView?.isEnabled = false
    }

    // 页面是否正在结束或已销毁
    private fun isDestroyedCompatible(): Boolean {
        if (isFinishing) {
            return true
        }
        return isDestroyed
    }

    // 选择笔刷
    private fun selectPen(penView: PenView?) {
        // The brush is chosen by the enum's class name. A pen type of 2 paints from the color
        // list, 3 places stickers, and 1 closes the panel.
        paintingView?.setBrushName(penView?.mPenEnum?.clsName)
        val type = penView?.mPenEnum?.type
        if (type == 2) {
            // With no selected color the pen is colorful, and `setColor(0, true)` passes that to
            // the painting view.
            if (colorAdapter?.getSelectedColor() == null) {
                penView?.setColorful()
                paintingView?.setColor(0, true)
            } else {
                penView?.color = colorAdapter?.getSelectedColor()!!
                paintingView?.setColor(colorAdapter?.getSelectedColor()!!, false)
            }

            // The list is already showing, so the slide animation is skipped.
            if (colorRecycler?.adapter == colorAdapter) {
                return
            }

            switchBottomToAdapter(colorAdapter)
        } else if (type == 3) {
            // Sticker state is filled in once per activity, when the sticker adapter is first
            // needed.
            if (chartletAdapter == null) {
                val enums = ChartletEnum.values()
                for (i in 0 until stickerState.size) {
                    // A sticker counts as unlocked when the picture has that sticker's id bit set,
                    // or when the user is premium.
                    stickerState[i] = (pictureData?.hasBit(enums[i].id) ?: false) || BillingManager.isPremium()
                }

                // Unlocking any video sticker unlocks all of them. For example, with two video
                // stickers and one bit set, both become true.
                if (enums.indices.any { enums[it].isVideo && stickerState[it] }) {
                    for (i in 0 until stickerState.size) {
                        if (enums[i].isVideo) {
                            stickerState[i] = true
                        }
                    }
                }

                chartletAdapter = ChartletAdapter(this, stickerState, this)
            }
            if (colorRecycler?.adapter == chartletAdapter) {
                return
            }

            switchBottomToAdapter(chartletAdapter)
        } else if (type == 1) {
            if (colorRecycler?.adapter != null) {
                switchBottomToAdapter(null)
            }
        }
    }

    // 切换线稿/涂色模式
    private fun switchDrawMode(toColoring: Boolean) {
        paintingView?.closeTouch = true
        // Done is enabled when entering coloring only if a stored work exists or unsaved changes
        // are pending.
        if (toColoring && (savedWork != null || !workSaved)) {
            doneView?.isEnabled = true
        }
        // 在切换模式时自动保存作品（未保存时）
        if (!workSaved) {
            // `SAVE_MODE` matches no branch of the `when` at the end of `doSave`, so this save
            // triggers no navigation.
            saveWork(SAVE_MODE)
        }

        val styleId = if (toColoring) R.attr.coloringPens else R.attr.linePens

        //绑定view
        val parent = penLayout?.parent as View
        val topTool = findViewById<View>(R.id.top_tool)
        val topShadow = findViewById<View>(R.id.top_shadow)
        val updateListener = RevealAnimatorUpdateListener(topTool, topShadow, parent, this)

        //对边距，top_Tool 阴影等变化量配置
        val fromTop = parent.height + (if (bottomShadow?.visibility == View.VISIBLE) bottomShadow!!.height else 0) + (if (colorRecycler?.visibility == View.VISIBLE) colorRecycler!!.height else 0)
        updateListener.setFromTop(fromTop)
        updateListener.setToTop(topTool.height + topShadow.height)

        //设置动画时长加速度变化值
        val animator = ValueAnimator.ofFloat(0f, 1.2f)
        animator.addUpdateListener(updateListener)
        animator.duration = 200
        animator.interpolator = AccelerateInterpolator()
        // 动画扩张->设置撤回和主题->动画收缩
        animator.addListener(object : AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The pens are rebuilt while both bars are off screen, and the panel is closed and
                // emptied; selecting a pen reopens it.
                resetPen(styleId)

                areaCtrlView?.visibility = if (toColoring) View.VISIBLE else View.INVISIBLE
                colorRecycler?.visibility = View.GONE
                colorRecycler?.adapter = null
                if ((colorRecycler?.itemDecorationCount ?: 0) > 0) {
                    colorRecycler?.removeItemDecorationAt(0)
                }
                // Restores the index saved in `onAnimationStart` for the mode being entered; -1
                // selects the colorful choice.
                val pos = if (toColoring) coloringPos else linePos
                colorAdapter?.selectPosition(pos == -1, pos)
                // Coloring uses the palette color type and line mode uses the default type.
                // `colors` must be updated here because the color dialogs index into it.
                colors = ColorRepository().getColorsByType(if (toColoring) ColorRepository.getPaletteColorType() else ColorRepository.getDefaultColorType())
                colorAdapter?.setColors(colors!!)

                // The list is now gone, so the return distance counts only the pen panel and a
                // visible shadow.
                val foldDistance = parent.height + (if (bottomShadow?.visibility == View.VISIBLE) bottomShadow!!.height else 0)
                updateListener.setFromTop(foldDistance)

                // Runs from 1 to 0, bringing both bars back; `SwitchAnimatorListener` then
                // finishes the switch.
                val foldUpAnim = ValueAnimator.ofFloat(1f, 0f)
                foldUpAnim.addUpdateListener(updateListener)
                foldUpAnim.duration = 300
                foldUpAnim.interpolator = DecelerateInterpolator(2f)
                foldUpAnim.start()
                // 动画结束，底部面板归位
                foldUpAnim.addListener(SwitchAnimatorListener(topTool, topShadow, toColoring, this@DrawActivity))
            }

            override fun onAnimationStart(animation: Animator) {
                // Runs before any frame, so the painting view changes mode while the bars are
                // still in place.
                paintingView?.switchMode(toColoring) // 视图切换

                redoView?.isEnabled = false
                undoView?.isEnabled = false

                skipModeView?.isSelected = toColoring // 模式选择

                // 记录当前模式下选中的颜色位置
                if (toColoring) {
                    // Saves the index of the mode being left: entering coloring stores the line
                    // index, and leaving it stores the coloring index.
                    linePos = colorAdapter?.getColorIndex() ?: 0
                } else {
                    coloringPos = colorAdapter?.getColorIndex() ?: 0
                }
            }
        })

        animator.start()
    }

    private fun releaseMemory() {
        // Releases the painting view and then requests garbage collection.
        paintingView?.release()
        System.gc()
    }

    private fun saveWork(nextAction: Int) {
        // `doSave` calls go through `TaskExecutor.runQueued`, and its navigation afterwards is
        // posted back through `handler`, which runs on the main looper.
        TaskExecutor.runQueued({ doSave(nextAction) })
    }

    private fun doSave(nextAction: Int) {
        // `t` serves as both the update time and the file-name prefix. For example, `t = 1234`
        // gives `images/1234_1.png`, `1234_2.png`, `1234_thum.png` and `1234_pre.png`.
        val t = System.currentTimeMillis()
        val projectLoader = ProjectLoader()
        var columns = 2

        if (savedWork == null) {
            // 新项目保存，创建新模型，生成资源文件路径，进行基础信息的封装
            val dir = filesDir.absolutePath + File.separator + "images"
            val file = File(dir)
            if (!file.exists()) {
                // `mkdir` creates only the last level; `filesDir` already exists.
                file.mkdir()
            }
            val work = Task()
            savedWork = work
            // Mode 1 marks the new task as queued and mode 2 as started; mode 0 leaves the task's
            // defaults.
            if (mode == 1) {
                work.markQueued()
            } else if (mode == 2) {
                work.markStarted()
            }
            savedWork!!.setUpdateTime(t)

            savedWork!!.fillPath = dir + File.separator + t + "_1.png"
            savedWork!!.linePath = dir + File.separator + t + "_2.png"
            savedWork!!.thumbnail = dir + File.separator + t + "_thum.png"
            savedWork!!.preview = dir + File.separator + t + "_pre.png"

            savedWork!!.setUpdateTime(t)
            savedWork!!.picId = pictureData!!.id
            savedWork!!.paintingActions = paintingView!!.mData
            savedWork!!.chartletItems = paintingView!!.chartletData
            val lineModePos = paintingView!!.lineModePos
            // A `lineModePos` of -1 marks the line stage as done, so the task is finished;
            // otherwise the line progress is stored to resume later.
            if (lineModePos == -1) {
                savedWork!!.markFinished()
            } else {
                savedWork!!.curLinePos = lineModePos
            }
            // `save` returns an id, and reloading by that id leaves `savedWork` holding the stored
            // row, so later saves take the update branch.
            savedWork = projectLoader.findById(projectLoader.save(savedWork!!))

            // Flag 256 is raised only on the first save of a new work; flag 512 follows every
            // save.
            putFlag(256, true)
        } else {
            // 更新已有项目，刷新时间戳，更新数据文件
            savedWork?.setUpdateTime(t)
            savedWork?.paintingActions = paintingView!!.mData
            savedWork?.chartletItems = paintingView!!.chartletData
            // A finished work keeps its finished state; only unfinished ones update their line
            // position.
            if (savedWork == null || !savedWork!!.isFinished) {
                val lineModePos = paintingView!!.lineModePos
                if (lineModePos == -1) {
                    savedWork?.markFinished()
                } else {
                    savedWork?.curLinePos = lineModePos
                }
            }
            savedWork = projectLoader.findById(projectLoader.save(savedWork!!))
        }
        putFlag(512, true)

        putLong("wid", savedWork!!.id)

        // The picture's preview path is updated, and `pid` and flag 1024 are put, only when it
        // differs from this work's thumbnail path.
        if (savedWork!!.thumbnail != pictureData?.preView) {
            pictureData?.preView = savedWork!!.thumbnail
            pictureData?.let { PictureRepository().update(it) }

            putLong("pid", pictureData!!.id)
            putFlag(1024, true)
        }

        // 分别把填充/线稿/预览图/缩略图写入文件
        if (paintingView?.coloringBitmap != null) {
            AssetCopier.saveBitmap(paintingView?.coloringBitmap!!, File(savedWork!!.fillPath))
        }
        if (paintingView?.lineBitmap != null) {
            AssetCopier.saveBitmap(paintingView?.lineBitmap!!, File(savedWork!!.linePath))
        }

        val bitmap = paintingView!!.preBitmap
        AssetCopier.saveBitmap(bitmap, File(savedWork!!.preview))

        // Tablets lay out three grid columns, so the thumbnail is narrower.
        if (TabletChecker.isTablet(this)) {
            columns = 3
        }
        // The thumbnail is a square sized to one grid cell. For example, 1080 px wide with 24 px
        // margins and 2 columns gives (1080 - 72) / 2 = 504 px.
        val width = (resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.subject_start_end_margin) * (columns + 1)) / columns
        // 生成缩略图并存储
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, width, true)
        AssetCopier.saveBitmap(scaledBitmap, File(savedWork!!.thumbnail))

        // The cache entry for the thumbnail path is dropped so the next read loads the file just
        // written.
        ImageCache.removeBitmap(savedWork!!.thumbnail)

        // Marked saved only after every file is written, so an earlier failure leaves `workSaved`
        // false.
        workSaved = true

        // Only `SAVE_NEXT` and `SAVE_SHARE` count toward `saveCount` and the rating check;
        // `SAVE_MODE` does neither.
        when (nextAction) {
            SAVE_NEXT -> {
                AppConfig.saveCount = AppConfig.saveCount + 1
                Prefs.putInt(this, "saveCount", AppConfig.saveCount)
                checkRateDialog()
                handler?.post { finishAfterSave() }
            }
            SAVE_SHARE -> {
                AppConfig.saveCount = AppConfig.saveCount + 1
                Prefs.putInt(this, "saveCount", AppConfig.saveCount)
                checkRateDialog()
                handler?.post { shareAfterSave() }
            }
        }
    }

    private fun finishAfterSave() {
        saveDialog?.dismiss()
        // `workSaved` is now true, so `onBackPressed` leaves at once instead of saving again.
        onBackPressed()
    }

    private fun shareAfterSave() {
        saveDialog?.dismiss()
        launch(ShareActivity::class.java)
        releaseMemory()
        finish()
    }

    /**
     * 加载底部笔刷样式
     * @param style 底部笔刷样式,attr所对应的id
     */
    private fun resetPen(@AttrRes style: Int) {
        // 根据样式获取笔刷集合
        val penStyledAttributes = obtainStyledAttributes(null, intArrayOf(style))
        // The theme attribute resolves to an array resource of pen names. `loss` is how many pens
        // must be added (positive) or removed (negative).
        val pens = resources.obtainTypedArray(penStyledAttributes.getResourceId(0, 0))
        val loss = pens.length() - penLayout!!.childCount
        var penMargin: Int
        //笔刷少于5个时使用固定间距,否则动态计算间距
        if (pens.length() < 5) {
            penMargin = resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        } else {
            penMargin = resources.getDimensionPixelSize(R.dimen.dimen_3dp)
            val penWidth = resources.getDimensionPixelSize(R.dimen.pen_width)
            var totalWidth = (pens.length() + 2) * 2 * penMargin + pens.length() * penWidth
            if (totalWidth > resources.displayMetrics.widthPixels) {
                var count = pens.length() + 1
                while (totalWidth > resources.displayMetrics.widthPixels) {
                    count--
                    totalWidth = count * 2 * penMargin + penMargin + count * penWidth - penWidth / 2
                }
                penMargin = (resources.displayMetrics.widthPixels - count * penWidth + penWidth / 2) / (count * 2 + 1)
            }
        }

        // Existing children get the new margins before the extra pens are added with the same
        // margins.
        if (loss > 0) {
            for (i in 0 until penLayout!!.childCount) {
                val params = penLayout!!.getChildAt(i).layoutParams as LinearLayout.LayoutParams
                params.leftMargin = penMargin
                params.rightMargin = penMargin
            }

            for (i in 0 until loss) {
                penLayout?.addView(createPenView(penMargin))
            }
        } else if (loss < 0) {
            // Only the first `pens.length()` children are kept and reset; the rest are removed
            // from the end.
            for (i in 0 until pens.length()) {
                val params = penLayout!!.getChildAt(i).layoutParams as LinearLayout.LayoutParams
                params.leftMargin = penMargin
                params.rightMargin = penMargin
            }
            penLayout?.removeViews(pens.length(), abs(loss))
        }

        //配置笔刷的类型，图片
        for (i in 0 until pens.length()) {
            val penView = penLayout!!.getChildAt(i) as PenView
            // Every pen is deselected here, so `setBusy(false)` or `onCreate` must select one
            // again, and `onClick` accepts only unselected pens.
            penView.setPenEnum(pens.getString(i) ?: "")
            penView.isSelected = false
            penView.progress = 1f
            penView.setOnClickListener(this)
        }
        pens.recycle()
        penStyledAttributes.recycle()
        // The first and last pens get triple outer margins, leaving wider edges than the gaps
        // between pens.
        penLayout?.getChildAt(0)?.let {
            (it.layoutParams as LinearLayout.LayoutParams).leftMargin = penMargin * 3
        }
        penLayout?.getChildAt((penLayout?.childCount ?: 1) - 1)?.let {
            (it.layoutParams as LinearLayout.LayoutParams).rightMargin = penMargin * 3
        }

        // A row wider than the screen fills the scroll view and scrolls; a narrower row is
        // centered.
        if (penLayout != null) {
            penLayout!!.measure(0, 0)
            if (penLayout!!.measuredWidth > resources.displayMetrics.widthPixels) {
                (penLayout!!.parent as HorizontalScrollView).isFillViewport = true
                (penLayout!!.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.NO_GRAVITY
            } else {
                (penLayout!!.parent as HorizontalScrollView).isFillViewport = false
                (penLayout!!.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }

    override fun onSubscribeRequest() {
        SubscribeDialog(this).setClickListener(this).show()
    }

    override fun onSubscribeError(type: Int) {
        SubscribeResultDialog(this).showError(type).show()
    }

    /**
     * Called by the painting view: `true` shows the loading dialog, and `false` ends a load or
     * mode switch, re-enables the toggle and selects the second pen.
     */
    override fun setBusy(loading: Boolean) {
        if (isDestroyedCompatible()) {
            return
        }
        if (loading) {
            // The dialog is kept so a later `setBusy(false)` or finished save can dismiss it.
            saveDialog = LoadingDialog(this).also { it.show() }
        } else {
            skipModeView?.isEnabled = true
            if (saveDialog?.isShowing == true) {
                saveDialog?.dismiss()
            }
            // Goes through `onClick`, which does nothing while `busy` is set or when that pen is
            // already selected.
            onClick(penLayout?.getChildAt(1))
            showTipLottie = Prefs.getBoolean(this, "showTipLottie", true)
            // The Lottie tip is scheduled only after the first tutorial has been seen, so it never
            // competes with that dialog.
            if (showTipLottie && !Prefs.getBoolean(this, "show_tutorial", true)) {
                handler?.sendEmptyMessageDelayed(SKIP_MESSAGE, 3000)
            }
        }
    }

    override fun onChartletTouched() {
        workSaved = false
    }

    override fun onSvgUpdated() {
        nextView?.visibility = View.VISIBLE
    }

    override fun onStrokeChanged() {
        undoView?.isEnabled = true
        redoView?.isEnabled = false
        // A new step empties redo. Done is only enabled here in coloring mode, where the area
        // control is visible; line mode enables it in `onClear`.
        if (doneView?.isEnabled == false && areaCtrlView?.visibility == View.VISIBLE) {
            doneView?.isEnabled = true
        }
        workSaved = false
    }

    /**
     * Called when the line stage completes: it enables Done, hides Skip, shows the mode toggle
     * unselected, and counts the finish.
     */
    override fun onClear() {
        doneView?.isEnabled = true
        skipView?.visibility = View.GONE
        skipModeView?.visibility = View.VISIBLE
        skipModeView?.isSelected = false

        // `finish_times` goes up by one per completion, and `rate_times` becomes 1 from the second
        // completion on, if it was still 0.
        val allCount = Prefs.getInt(this, "finish_times", 0) + 1
        if (Prefs.getInt(this, "rate_times", 0) == 0 && allCount > 1) {
            Prefs.putInt(this, "rate_times", 1)
        }
        // Adjust events go out only on the 1st, 5th and 10th completion.
        when (allCount) {
            1 -> Adjust.trackEvent(AdjustEvent("98zefv"))
            5 -> Adjust.trackEvent(AdjustEvent("ezvv8a"))
            10 -> Adjust.trackEvent(AdjustEvent("a40sx5"))
        }
        val groupId = pictureData?.timestamp
        if (groupId != null) {
            HashMap<String, String>()["group" + groupId / 1000] = "" + groupId
        }
        // The event depends on whether a stored work exists that is not queued.
        Adjust.trackEvent(AdjustEvent(if (savedWork != null && !savedWork!!.isQueued) "tded0o" else "le2msa"))
        Prefs.putInt(this, "finish_times", allCount)

        // The mode tip appears once; the preference is cleared at the end of this block.
        if (skipModeView != null && Prefs.getBoolean(this, "show_tip_popup", true)) {
            // 初始化提示文字
            val tipTextView = TextView(this)
            tipTextView.setText(R.string.draw_coloring)
            tipTextView.gravity = Gravity.CENTER
            tipTextView.setPadding(0, resources.getDimensionPixelSize(R.dimen.dimen_8dp), 0, 0)
            val tipAttributes = obtainStyledAttributes(null, intArrayOf(R.attr.tipColoringBg))
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.dimen_16sp).toFloat())
            tipTextView.setBackgroundResource(tipAttributes.getResourceId(0, 0))
            tipAttributes.recycle()
            tipTextView.measure(0, 0)
            tipTextView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // 初始化弹出框式窗口
            modeTipPopup = PopupWindow(tipTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                isOutsideTouchable = true
            }
            modeTipPopup?.setBackgroundDrawable(null)
            // 计算提示位置
            val statusBarHeight = StatusBarHelper.getStatusBarHeight(this)
            // `x` centers the tip under the toggle, and `y` places it 1 dp below the toggle,
            // shifted by the status bar height.
            val x = skipModeView!!.left + skipModeView!!.measuredWidth / 2 - tipTextView.measuredWidth / 2
            val y = skipModeView!!.top + skipModeView!!.measuredHeight + (skipModeView!!.parent as View).top + resources.getDimensionPixelSize(R.dimen.dimen_1dp) + statusBarHeight
            //显示在指定控件下方
            modeTipPopup?.showAtLocation(skipModeView, Gravity.TOP or Gravity.LEFT, x, y)

            // Scales 0.8 to 1.0 to 0.8 over 2000 ms, repeated 10000 times; dismissing the popup
            // cancels it.
            val pulseAnimator = ValueAnimator.ofFloat(0.8f, 1.0f, 0.8f)
            pulseAnimator.addUpdateListener { animation ->
                val ratio = animation.animatedValue as Float

                tipTextView.scaleX = ratio
                tipTextView.scaleY = ratio
            }
            pulseAnimator.duration = 2000
            pulseAnimator.repeatCount = 10000
            pulseAnimator.start()

            modeTipPopup?.contentView?.isFocusable = true
            modeTipPopup?.isOutsideTouchable = true
            // Every touch is consumed. A touch inside the text bounds dismisses the tip and acts
            // as a tap on the mode toggle.
            modeTipPopup?.setTouchInterceptor { _, event ->
                if (event != null && event.x > 0 && event.y > 0 && event.x < tipTextView.measuredWidth && event.y < tipTextView.measuredHeight) {
                    modeTipPopup?.dismiss()
                    onClick(skipModeView)
                }
                true
            }
            modeTipPopup?.setOnDismissListener { pulseAnimator.cancel() }

            Prefs.putBoolean(this, "show_tip_popup", false)
        }
    }

    override fun isValidPurchase(sku: Sku): Boolean {
        return true
    }

    /**
     * Handles action codes sent by dialogs: purchases, restore, the update check, the color
     * picker, the sticker reward and subscribe. It returns false for every code.
     */
    override fun onDialogAction(action: Int): Boolean {
        when (action) {
            // Trial availability is read before the weekly purchase starts, so the success dialog
            // reflects the state the user saw.
            14 -> {
                enableTrial = BillingManager.isFreeTrialAvailable()
                BillingManager.instance()?.purchase(this, SkuIds.weekly(), "freetrial", this)
            }
            15 -> BillingManager.instance()?.purchase(this, SkuIds.monthly(), null, this)
            16 -> BillingManager.instance()?.purchase(this, SkuIds.yearly(), null, this)
            17 -> BillingManager.instance()?.restore(this)
            18 -> UpdateChecker.check(this, "1.3.8")
            21 -> {
                // Action 21 shows the color-extraction indicator on the zoom container and
                // registers this activity for `onPointPicked`.
                if (paintingView?.parent != null) {
                    (paintingView?.parent as ScaleChildFrameLayout).showIndicator()
                    (paintingView?.parent as ScaleChildFrameLayout).setExtractionColorListener(this)
                }
            }
            22 -> {
                // The picker has already changed `colors`; this applies the selected color and
                // writes each changed entry, by index, to the stored color list for the current
                // mode.
                colorAdapter?.notifyDataSetChanged()
                val color = colorAdapter?.getSelectedColor()
                if (color != null) {
                    selectedPen?.color = color
                    paintingView?.setColor(color, false)

                    val colorRepository = ColorRepository()
                    val itemColors = colorRepository.listColorsByType(if (areaCtrlView?.visibility == View.VISIBLE) ColorRepository.getPaletteColorType() else ColorRepository.getDefaultColorType())
                    val size = colors?.size ?: 0
                    for (i in 0 until size) {
                        if (itemColors.size > i && itemColors[i].color != colors!![i]) {
                            itemColors[i].color = colors!![i]
                            colorRepository.update(itemColors[i])
                        }
                    }
                }
            }
            // `showAd` returns true when an ad is shown. `busy` then blocks taps until the ad
            // callback or a 5 s timeout clears it.
            24 -> if (RewardVideo.UNLOCK_STICKER.showAd { success ->
                    busy = false
                    // The sticker is unlocked only while still waiting and on success; the flag is
                    // cleared whatever the result.
                    if (waitReward && success) {
                        handler?.post {
                            // 看完视频后解锁选中的印章
                            stickerState[targetSticker] = true
                            chartletAdapter?.notifyDataSetChanged()
                            // Setting the sticker's id bit on the picture and storing it keeps the
                            // unlock for later sessions; `selectPen` reads those bits.
                            pictureData?.setBit(ChartletEnum.values()[targetSticker].id)
                            ChartletAdapter.setSelectedPosition(targetSticker)
                            pictureData?.let { PictureRepository().update(it) }
                        }
                    }
                    waitReward = false
                }) {
                busy = true
                waitReward = true
                handler?.postDelayed({ busy = false }, 5000)
            }
            25 -> SubscribeDialog(this).setClickListener(this).show()
            else -> {
            }
        }
        return false
    }

    /**
     * Sends an Adjust event for each known SKU, shows status 1 for a subscription bought without a
     * trial and status 3 otherwise, then unlocks every sticker.
     */
    override fun onPurchaseSuccess(sku: Sku) {
        if (sku == SkuIds.weekly()) {
            Adjust.trackEvent(AdjustEvent("8jq3kp"))
        } else if (sku == SkuIds.monthly()) {
            Adjust.trackEvent(AdjustEvent("ehp7n4"))
        } else if (sku == SkuIds.yearly()) {
            Adjust.trackEvent(AdjustEvent("jbbuct"))
        }
        if (sku.isSubscription && !enableTrial) {
            SubscribeResultDialog(this).showStatus(1).show()
        } else {
            SubscribeResultDialog(this).showStatus(3).show()
        }
        for (i in stickerState.indices) {
            stickerState[i] = true
        }
        chartletAdapter?.notifyDataSetChanged()
    }

    /**
     * Every message shows the Lottie tip, unless the tip is switched off or a tutorial dialog is
     * showing; it returns true so the message counts as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (showTipLottie) {
            if (tutorialDialog?.isShowing != true) {
                findViewById<View>(R.id.lottie_tip).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_view).playAnimation()
            }
        }
        return true
    }

    /**
     * @param isShow 是否正在显示
     */
    override fun onTouchActive(isShow: Boolean) {
        // While a touch is active the pending tip is cancelled and hidden; when it ends, the tip
        // is scheduled again after 3 s.
        if (showTipLottie) {
            if (isShow) {
                handler?.removeMessages(SKIP_MESSAGE)
                val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                if (lottieView.isAnimating) {
                    lottieView.cancelAnimation()
                }
                findViewById<CardView>(R.id.lottie_tip).visibility = View.GONE
            } else {
                handler?.sendEmptyMessageDelayed(SKIP_MESSAGE, 3000)
            }
        }
    }

    override fun showColorPanelTip() {
        if (keepColorPopup?.isShowing == true) {
            return
        }

        val button = TextView(this)
        val panelText = getString(R.string.draw_color_panel_1)
        // `(icon)` is six characters long, so the `ImageSpan` covers exactly that placeholder with
        // the tinted icon.
        val text = panelText + "(icon)" + getString(R.string.draw_color_panel_2)
        val ssb = SpannableString(text)
        val image = resources.getDrawable(R.drawable.color_selected)
        image.colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
        val imageSize = resources.getDimensionPixelSize(R.dimen.dimen_14dp)
        image.setBounds(0, 0, imageSize, imageSize)
        ssb.setSpan(ImageSpan(image), panelText.length, panelText.length + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        button.text = ssb
        button.gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen.dimen_18dp)
        button.setPadding(padding, 0, padding, 0)
        button.setBackgroundResource(R.drawable.pop_tip_bg)

        button.measure(0, 0)
        button.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, padding * 2)
        keepColorPopup = PopupWindow(button, ViewGroup.LayoutParams.WRAP_CONTENT, padding * 2).apply {
            this.isOutsideTouchable = false
        }
        keepColorPopup?.setBackgroundDrawable(null)
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(this)

        val bottomTool = findViewById<View>(R.id.bottom_tool)
        val popX = (resources.displayMetrics.widthPixels - button.measuredWidth) / 2
        // `popY` sets the tip above the bottom tool by its own height (`padding * 2`) plus 10 dp
        // and 36 dp.
        val popY = bottomTool.top + (bottomTool.parent as View).top + statusBarHeight - padding * 2 - resources.getDimensionPixelSize(R.dimen.dimen_10dp) - resources.getDimensionPixelSize(R.dimen.dimen_36dp)
        keepColorPopup?.showAtLocation(bottomTool, Gravity.TOP or Gravity.LEFT, popX, popY)

        handler?.postDelayed({
            if (keepColorPopup?.isShowing == true) {
                keepColorPopup?.dismiss()
            }
        }, 2000)
    }

    override fun onColorSelected(color: Int) {
        selectedPen?.color = color
        paintingView?.setColor(color, false)
    }

    override fun onColorfulSelected() {
        selectedPen?.setColorful()
        paintingView?.setColor(0, true)
    }

    override fun onBackPressed() {
        // `workSaved` true means nothing is unsaved, so the screen can leave at once. Otherwise
        // one save runs, and `busy` stops a second Back from queuing another.
        if (workSaved) {
            // With flag 16 set, leaving goes to `MainActivity` through `launch` instead of a plain
            // `finish`.
            if (hasFlag(16)) {
                launch(MainActivity::class.java, false)
            } else {
                finish()
            }
        } else if (!busy) {
            busy = true
            saveWork(SAVE_NEXT)
        }
    }

    override fun onClick(v: View?) {
        // Every tap is ignored while busy, including the pen taps made by `setBusy(false)` and
        // `onCreate`.
        if (busy) {
            return
        }
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.top_back -> onBackPressed()
            R.id.top_done -> {
                // `busy` is set before leaving or saving, so a second tap cannot start a second
                // save or share; an already-saved stored work goes straight to sharing.
                busy = true
                if (workSaved && savedWork != null) {
                    launch(ShareActivity::class.java)
                    releaseMemory()
                    finish()
                } else {
                    saveWork(SAVE_SHARE)
                }
            }
            R.id.top_redo -> {
                // The result code sets the buttons: 1 disables redo, 2 disables redo and enables
                // undo, and 3 enables undo. Undo below mirrors this.
                when (paintingView?.redo()) {
                    1 -> {
                        redoView?.isEnabled = false
                    }
                    2 -> {
                        redoView?.isEnabled = false
                        undoView?.isEnabled = true
                    }
                    3 -> {
                        undoView?.isEnabled = true
                    }
                }
            }
            R.id.top_undo -> {
                when (paintingView?.undo()) {
                    1 -> {
                        undoView?.isEnabled = false
                    }
                    2 -> {
                        undoView?.isEnabled = false
                        redoView?.isEnabled = true
                    }
                    3 -> {
                        redoView?.isEnabled = true
                    }
                }
            }
            R.id.top_skip_mode -> {
                //蓝色跳转提醒
                if (modeTipPopup?.isShowing == true) {
                    modeTipPopup?.dismiss()
                }

                // Disabled until `setBusy(false)` re-enables it, so a second tap cannot start
                // another mode switch mid-animation.
                v.isEnabled = false
                // The toggle's selection means coloring, so this switches to the other mode; the
                // animation updates `isSelected`.
                switchDrawMode(!v.isSelected)

                //Pen  Lottie停止回到原点
                handler?.removeMessages(SKIP_MESSAGE)
                val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                if (lottieView.isAnimating) {
                    lottieView.cancelAnimation()
                }
                findViewById<CardView>(R.id.lottie_tip).visibility = View.GONE
                // After hiding the tip it is scheduled again after 3 s; `handleMessage` shows it
                // only if `showTipLottie` is still true.
                handler?.sendEmptyMessageDelayed(SKIP_MESSAGE, 3000)
            }
            R.id.top_area_ctrl -> {
                // Toggled, stored in preferences, applied to the mask, and announced with a short
                // tip.
                val selected = !v.isSelected
                v.isSelected = selected
                Prefs.putBoolean(this, "area_ctrl", selected)
                paintingView?.setMaskVisible(selected)
                showAreaCtrlTip(selected)
            }
            R.id.skip -> {
                v.visibility = View.INVISIBLE
                paintingView?.stopSvg()
            }
            R.id.next -> {
                v.visibility = View.INVISIBLE
                skipView?.visibility = View.VISIBLE
                paintingView?.tryStartPlayback()
            }
            else -> if (v is PenView && !v.isSelected) {
                val layoutIndex = penLayout?.indexOfChild(v)
                val count = penLayout?.childCount ?: 1
                for (i in 0 until count) {
                    if (layoutIndex != i && penLayout?.getChildAt(i)?.isSelected == true) {
                        (penLayout?.getChildAt(i) as PenView).animateSelection(false)
                    }
                }

                selectedPen = v
                selectPen(v)
                v.animateSelection(true)

                // The ruler tutorial shows once for either gesture-line pen; the return skips the
                // Wand check, and the tip is rescheduled when the dialog closes.
                if ((selectedPen?.mPenEnum == PenEnum.GestureLine || selectedPen?.mPenEnum == PenEnum.GlowGestureLine) &&
                    Prefs.getBoolean(this, "show_ruler_tutorial", true)) {
                    val dialog = TutorialDialog(this)
                    tutorialDialog = dialog
                    dialog.showStep(3)?.setDismissListener {
                        if (showTipLottie) {
                            handler?.sendEmptyMessageDelayed(SKIP_MESSAGE, 3000)
                        }
                    }?.show()

                    handler?.removeMessages(SKIP_MESSAGE)
                    val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                    if (lottieView.isAnimating) {
                        lottieView.cancelAnimation()
                    }
                    findViewById<CardView>(R.id.lottie_tip).visibility = View.GONE

                    Prefs.putBoolean(this, "show_ruler_tutorial", false)
                    return
                }

                // The sticker tutorial shows once, the first time the Wand pen is selected.
                if (selectedPen?.mPenEnum == PenEnum.Wand && Prefs.getBoolean(this, "show_sticker_tutorial", true)) {
                    val dialog = TutorialDialog(this)
                    tutorialDialog = dialog
                    dialog.showStep(4)?.setDismissListener {
                        if (showTipLottie) {
                            handler?.sendEmptyMessageDelayed(SKIP_MESSAGE, 3000)
                        }
                    }?.show()

                    handler?.removeMessages(SKIP_MESSAGE)
                    val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                    if (lottieView.isAnimating) {
                        lottieView.cancelAnimation()
                    }
                    findViewById<CardView>(R.id.lottie_tip).visibility = View.GONE

                    Prefs.putBoolean(this, "show_sticker_tutorial", false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A `wid` of -1 means a new work: the picture comes from `pid` (default 1) and the mode
        // from the parameters. An existing work sets mode 1 when queued and 0 otherwise.
        val workId = getLongParam("wid") ?: -1L
        val picture: Picture?
        if (workId == -1L) {
            val pictureId = getLongParam("pid") ?: 1L
            mode = getIntParam("mode") ?: 0
            picture = PictureRepository().findById(pictureId)
        } else {
            savedWork = ProjectLoader().findById(workId)
            mode = if (savedWork?.isQueued == true) 1 else 0
            picture = PictureRepository().findById(savedWork!!.picId)
        }

        // 无效数据直接退出，避免后续空指针
        if (picture == null) {
            finish()
            return
        }
        pictureData = picture

        // Mode 1 draws a dark status bar; other modes use light status bar icons.
        if (mode == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = 0xFF1F1F1F.toInt()
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // The theme must be set before `setContentView` so the inflated views and the
        // `linePens`/`coloringPens` attributes resolve from it.
        setTheme(if (mode == 1) R.style.DrawDarkTheme else R.style.DrawLightTheme)

        setContentView(R.layout.activity_draw)
        initViews()

        // The banner and its container are shown only for users who are neither premium nor
        // ad-free.
        if (!BillingManager.isPremium() && !AppConfig.isAdFree()) {
            //加载Banner
            BannerAdHelper.show(findViewById<ViewGroup>(R.id.ad_banner_bg))
            bannerShown = true
            val bannerBg = findViewById<FrameLayout>(R.id.ad_banner_bg)
            bannerBg.visibility = View.VISIBLE
            val bannerParams = bannerBg.layoutParams as LinearLayout.LayoutParams
            bannerParams.height = AdConfig.getInstance().getBannerHeight(this)
        }

        // A picture that is not partial is reset and stored, and its id and flag 1024 are put.
        if (!picture.isPartial) {
            picture.resetState()
            PictureRepository().update(picture)

            putLong("pid", picture.id)
            putFlag(1024, true)
        }

        // 初始化图像
        paintingView?.setPaintingListener(this)
        paintingView?.setData(picture, savedWork, mode)

        linePos = 0
        // A position of -1 stands for the colorful choice (`selectPosition(true, ...)`). A new work
        // starts coloring colorful, and dark line mode also starts colorful.
        coloringPos = -1
        // Line mode applies to a new work unless mode is 2, and to an existing work that is not
        // finished; otherwise the screen opens in coloring.
        if (savedWork == null && mode != 2 || savedWork != null && !savedWork!!.isFinished) {
            // 线稿模式
            areaCtrlView?.visibility = View.INVISIBLE
            skipModeView?.visibility = View.INVISIBLE
            skipModeView?.isSelected = false
            colors = ColorRepository().getColorsByType(ColorRepository.getDefaultColorType())
            if (mode == 1) {
                // Dark mode (1) starts line drawing colorful as well.
                linePos = -1
            }
            doneView?.isEnabled = false
            resetPen(R.attr.linePens)
        } else {
            // 涂色模式
            skipModeView?.isSelected = true
            colors = ColorRepository().getColorsByType(ColorRepository.getPaletteColorType())
            // For a new work opened in mode 2, Done stays disabled until a stroke or a save gives
            // it content.
            doneView?.isEnabled = savedWork != null
            resetPen(R.attr.coloringPens)
        }
        colorAdapter = ColorAdapter(this, colors!!, this)
        // Only the line branch hides the area control, so a visible control means coloring and
        // picks the coloring index.
        val pos = if (areaCtrlView?.visibility == View.VISIBLE) coloringPos else linePos
        colorAdapter?.selectPosition(pos == -1, pos)
        colorRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Runs before `handler` exists, so the safe-call posts inside `onClick` do nothing here.
        onClick(penLayout?.getChildAt(1))

        paintingView?.setMaskVisible(areaCtrlView?.isSelected == true)

        handler = Handler(Looper.getMainLooper(), this)
        // Repeats the line-mode condition used above, to drive playback and the tutorials below.
        val lineMode = if (savedWork == null) mode != 2 else !savedWork!!.isFinished
        if (!lineMode && Prefs.getBoolean(this, "showTipLottie", true)) {
            showTipLottie = true
        }

        (paintingView?.parent as ScaleChildFrameLayout).setExtractionColorListener(this)

        // The first tutorial shows only when the screen opens in coloring, and the preference is
        // cleared when it is dismissed.
        if (Prefs.getBoolean(this, "show_tutorial", true) && skipModeView?.isSelected == true) {
            val dialog = TutorialDialog(this)
            tutorialDialog = dialog
            dialog.showStep(1)?.setDismissListener {
                Prefs.putBoolean(this, "show_tutorial", false)
                if (lineMode) {
                    handler?.postDelayed({
                        paintingView?.tryStartPlayback()
                        skipView?.visibility = View.VISIBLE
                    }, 1500)
                } else if (showTipLottie) {
                    handler?.sendEmptyMessageDelayed(SKIP_MESSAGE, 6000)
                }
            }?.show()
        } else if (!hasFlag(16) && Interstitial.PAGE_SWITCH.showAd(this, true) { _ ->
                if (delaySkip) {
                    handler?.postDelayed({
                        paintingView?.tryStartPlayback()
                        skipView?.visibility = View.VISIBLE
                    }, 1500)
                }
                delaySkip = false
            }) {
            // 广告关闭后再开始演示
            delaySkip = lineMode
            return
        }

        // With no dialog or ad shown, line playback starts after 1.5 s and the Skip button
        // appears.
        if (lineMode) {
            handler?.postDelayed({
                paintingView?.tryStartPlayback()
                skipView?.visibility = View.VISIBLE
            }, 1500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The sticker adapter's selected position is static, so it is reset to the first sticker
        // for the next screen.
        ChartletAdapter.setSelectedPosition(0)
        // A mode tip still showing is dismissed, which also cancels its pulse.
        modeTipPopup?.dismiss()

        // This is a nullable lookup, since the screen can finish before `setContentView` when the
        // picture is missing.
        val lottieView: LottieAnimationView? = findViewById(R.id.lottie_view)
        if (lottieView?.isAnimating == true) {
            lottieView.cancelAnimation()
        }
        releaseMemory()
        if (bannerShown) {
            // The banner is torn down only if `onCreate` attached one.
            BannerAdHelper.destroy(findViewById<ViewGroup>(R.id.draw_root))
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)

        // Adds this session's span, so `checkRateDialog` can count total time across pauses.
        totalDuration += System.currentTimeMillis() - resumeTime
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

        // Returning to the screen clears `busy`, so taps work again after a share, an ad or
        // another screen.
        busy = false
        resumeTime = System.currentTimeMillis()
    }

    override fun onPathChanged() {
        skipView?.visibility = View.INVISIBLE
    }

    override fun onColorLongClick(position: Int) {
        // The default for the long-pressed slot comes from the theme's color array for the current
        // mode, with black as the fallback.
        val attrs = obtainStyledAttributes(null, intArrayOf(if (areaCtrlView?.visibility == View.VISIBLE) R.attr.penColoringColors else R.attr.penLineColors))
        val array = resources.obtainTypedArray(attrs.getResourceId(0, 0))

        ColorPickerDialog(this)
            .setColorState(colors, position, array.getColor(position, Color.BLACK))
            .setClickListener(this)
            .show()
        array.recycle()
        attrs.recycle()

        Prefs.putBoolean(this, "color_panel_tip", false)
    }

    override fun onWandMiss() {
        ClearStickerDialog(this).show()
    }

    /**
     * A picked point replaces the custom color, tints the pen, and writes every changed entry of
     * `colors` to the stored list, as action 22 does.
     */
    override fun onPointPicked(newColor: Int) {
        //重置颜色选中，同笔刷颜色配置
        colorAdapter?.updateCustomColor(newColor)

        colorAdapter?.notifyDataSetChanged()
        selectedPen?.color = newColor
        paintingView?.setColor(newColor, false)

        val colorRepository = ColorRepository()
        val itemColors = colorRepository.listColorsByType(if (areaCtrlView?.visibility == View.VISIBLE) ColorRepository.getPaletteColorType() else ColorRepository.getDefaultColorType())
        val size = colors?.size ?: 0
        for (i in 0 until size) {
            if (itemColors.size > i && itemColors[i].color != colors!![i]) {
                itemColors[i].color = colors!![i]
                colorRepository.update(itemColors[i])
            }
        }
    }

    override fun onLockedChartletClick(position: Int) {
        // The index is kept so the reward in action 24 knows which sticker to unlock.
        targetSticker = position

        StickerUnlockDialog(this).setClickListener(this).show()
    }

    /**
     * 关闭引导动画
     */
    override fun onGestureStart() {
        // The first gesture switches the Lottie tip off for good and stores that in preferences.
        if (showTipLottie) {
            handler?.removeMessages(SKIP_MESSAGE)
            showTipLottie = false
            Prefs.putBoolean(this, "showTipLottie", false)
            val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
            if (lottieView.isAnimating) {
                lottieView.cancelAnimation()
            }
            findViewById<CardView>(R.id.lottie_tip).visibility = View.GONE
        }
    }

    companion object {
        /**
         * The single handler message, for showing the Lottie tip.
         */
        private const val SKIP_MESSAGE = 1001

        /**
         * Only `SAVE_NEXT` and `SAVE_SHARE` lead to navigation in `doSave`; `SAVE_MODE` saves and
         * stops.
         */
        private const val SAVE_MODE = 3
        private const val SAVE_NEXT = 4
        private const val SAVE_SHARE = 5
    }

    /**
     * Moves the top bar up by `toTop` and the bottom panel (the pen row's parent) down by `fromTop`,
     * both times the animated value (0 = in place).
     */
    private class RevealAnimatorUpdateListener(
        private val topTool: View,
        private val topShadow: View,
        private val penParent: View,
        private val activity: DrawActivity
    ) : ValueAnimator.AnimatorUpdateListener {
        private var fromTop = 0
        private var toTop = 0

        fun setFromTop(value: Int) {
            fromTop = value
        }

        fun setToTop(value: Int) {
            toTop = value
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            // For example, with `toTop` at 100 and a value of 0.5, both top views sit 50 px
            // higher.
            topTool.translationY = -toTop * value
            topShadow.translationY = -toTop * value
            (penParent.parent as View).translationY = fromTop * value
        }
    }

    /**
     * Ends a mode switch: the bars are back in place. Line mode builds no fill map, so no
     * `setBusy(false)` follows and the switch ends here; in coloring mode a `setBusy(false)` that
     * came before the pens were reset is run again so the default pen is selected.
     */
    private class SwitchAnimatorListener(
        private val topTool: View,
        private val topShadow: View,
        private val toColoring: Boolean,
        private val activity: DrawActivity
    ) : AnimatorAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // The translations are set back to exactly zero when the return animation ends.
            topTool.translationY = 0f
            topShadow.translationY = 0f
            if (!toColoring || activity.skipModeView?.isEnabled == true) {
                activity.setBusy(false)
            }
        }
    }

    /**
     * At the end of a slide, a closed panel (no adapter) is hidden and its list emptied.
     */
    private class SwitchPanelListener(
        private val adapter: RecyclerView.Adapter<*>?,
        private val activity: DrawActivity
    ) : AnimatorAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            if (adapter == null) {
                activity.colorRecycler?.visibility = View.GONE
                activity.colorRecycler?.adapter = null
            }
        }
    }
}
