/*
 * Builds a home screen that shows daily pictures, a row of pending pictures, banner subjects and a
 * subject page, all loaded from repositories into one PicRecyclerView. createContentView must run
 * first, since it sets pictureRecycler and toolBar, which onPreViewCreated and the refresh methods
 * then fill. Tapping a picture records which list it came from in selectedIndex and opens a
 * preview dialog that uses this fragment as its click and dismiss listener. onDialogAction handles
 * the dialog's buttons, onDismiss saves any change to the hidden flag, and a rewarded ad can pin a
 * picture and reopen its preview. Opening a subject launches another activity and registers a
 * receiver whose broadcasts slide the toolbar and show or hide the tapped view.
 */
package app.drawer

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.billing.BillingManager
import com.ixtafen.transmit.TransmitActivity
import com.ixtafen.util.AppExecutor
import com.learn.draw.sub.R
import com.learn.draw.sub.activity.DrawActivity
import com.learn.draw.sub.activity.MainActivity
import com.learn.draw.sub.activity.ShareActivity
import com.learn.draw.sub.activity.SubjectActivity
import com.learn.draw.sub.activity.SubjectListActivity
import com.learn.draw.sub.ad.RewardVideo
import com.learn.draw.sub.view.recycler.PicRecyclerView
import data.repository.PictureRepository
import data.repository.ProjectLoader
import data.repository.SubjectRepository
import model.Layout
import model.Picture
import app.dialog.AdUnlockDialog
import app.dialog.ContinuePicDialog
import app.dialog.NewPicDialog
import app.dialog.SubscribeDialog
import x3.DialogListener
import x3.PicListener
import x3.PicGridListener
import java.io.File
import kotlin.math.abs

class HomeFragment : BaseHomeFragment(),
    PicGridListener,
    PicListener, DialogListener,
    DialogInterface.OnDismissListener {
    /**
     * Amount passed to scrollBannerBy when the list is rebuilt in onPreViewCreated.
     */
    private var scrollPosition = 0
    /**
     * Vertical scroll offset of the list; it is used to restore the scroll and by slideToolBar,
     * which does nothing while it is 0.
     */
    private var scrollOffset = 0
    private var bannerSubjects: ArrayList<Layout>? = null
    private var subjects: ArrayList<Layout>? = null
    private var pictures: ArrayList<Picture>? = null
    /**
     * Pending pictures shown in the nested chosen row; they are addressed by negative
     * selectedIndex values.
     */
    private var chosenPictures: ArrayList<Picture>? = null
    private var pictureRecycler: PicRecyclerView? = null
    // >= 0: index in pictures; < 0: -(index + 1) in chosenPictures
    private var selectedIndex = 0
    /**
     * Set when a reward ad is shown, and cleared by the ad callback or by a timer 5000 ms later.
     */
    private var rewardPending = false
    /**
     * Flipped on each toggle of the hidden flag while one dialog is open, so two toggles cancel
     * out and onDismiss saves nothing.
     */
    private var favoriteChanged = false
    /**
     * Both this flag and the callback's granted value must be true before the unlock is applied.
     */
    private var rewardGranted = false
    /**
     * View tapped to open a subject; VisibilityReceiver sets its visibility and drops the
     * reference once the view is shown again.
     */
    private var transitionView: View? = null
    /**
     * Kept so the receiver can be unregistered before a new one is registered and in
     * onDestroyView.
     */
    private var visibilityReceiver: VisibilityReceiver? = null
    private var toolBar: View? = null

    /**
     * Clears this flag first, so a second callback for the same ad never applies the unlock twice.
     * The pin is deferred through AppExecutor.post instead of running inside the ad callback.
     */
    private fun onUnlockReward(granted: Boolean) {
        rewardPending = false
        if (rewardGranted && granted) {
            Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN"))
            AppExecutor.post { applyPendingChange() }
        }
        rewardGranted = false
    }

    /**
     * Decodes selectedIndex, pins the picture, saves it and redraws its cell. It then calls the
     * click handler again, so the preview reopens through the unlocked branch of
     * showPreviewDialog.
     */
    private fun applyPendingChange() {
        if (selectedIndex >= 0) {
            val item = pictures?.get(selectedIndex)
            item?.markPinned()
            PictureRepository().updatePicture(item)
            pictureRecycler?.notifyPicChanged(selectedIndex)
            onPicClick(selectedIndex)
        } else {
            // Reverses the encoding used in onChosenPictureClicked, for example -3 becomes 2.
            val index = -selectedIndex - 1
            val item = chosenPictures?.get(index)
            item?.markPinned()
            PictureRepository().updatePicture(item)
            pictureRecycler?.notifyChosenChanged(index)
            onChosenPictureClicked(index)
        }
    }

    private fun clearRewardPending() {
        rewardPending = false
    }

    /**
     * Reads the boolean extra "visible", which defaults to false.
     */
    private inner class VisibilityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val visible = intent.getBooleanExtra("visible", false)
            if (visible) {
                // The toolbar slides only when the tapped view is not already in the target state,
                // so repeated broadcasts do not replay the animation.
                if (transitionView?.visibility != View.VISIBLE) slideToolBar(true)
            } else {
                if (transitionView?.visibility != View.INVISIBLE) slideToolBar(false)
            }
            transitionView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            if (visible) {
                transitionView = null
            }
        }
    }

    /**
     * Slides the toolbar by as much of it as the current scroll covers, capped at its height.
     * Example: with height 120 and offset -50, n is 70 and the slide runs between -50 and 0. With
     * offset -300, n is 0 and the full -120 is used.
     */
    private fun slideToolBar(visible: Boolean) {
        if (toolBar == null) return
        if (scrollOffset == 0) return
        val n = if (abs(scrollOffset) < toolBar!!.height) toolBar!!.height - abs(scrollOffset) else 0

        val animator: ObjectAnimator
        if (visible) {
            animator = ObjectAnimator.ofFloat(
                toolBar, "translationY",
                -(toolBar!!.height - n.toFloat()), 0f
            )
        } else {
            animator = ObjectAnimator.ofFloat(
                toolBar, "translationY",
                0f, -(toolBar!!.height - n.toFloat())
            )
        }
        // Showing takes 200 ms with deceleration; hiding takes 100 ms with acceleration.
        animator.duration = (if (visible) 200 else 100).toLong()
        animator.interpolator =
            if (visible) DecelerateInterpolator(2f) else AccelerateInterpolator()
        animator.start()
    }

    /**
     * Picks the dialog in this order. A saved task opens the continue dialog, with delete hidden
     * and share shown only when the task is finished. Otherwise an idle, pinned or premium picture
     * opens the new-picture dialog, and any other picture opens the ad-unlock dialog. The image
     * comes from the preView path when there is one, or else from the Picture itself.
     * favoriteChanged is reset before each dialog so that toggles count from zero.
     */
    private fun showPreviewDialog(pic: Picture) {
        val task = ProjectLoader().loadTask(pic.id)
        if (task == null) {
            if (pic.preView == null) {
                if (pic.isIdle || pic.isPinned || BillingManager.isPremium()) {
                    favoriteChanged = false
                    NewPicDialog(requireContext())
                        .setPic(pic)
                        .setCollectSelected(pic.isHidden)
                        .setClickListener(this@HomeFragment)
                        .setDismissListener(this@HomeFragment)
                        .show()
                } else {
                    favoriteChanged = false
                    AdUnlockDialog(requireContext())
                        .showPicImage(pic)
                        .setCollected(pic.isHidden)
                        .setClickListener(this@HomeFragment)
                        .setDismissListener(this@HomeFragment)
                        .show()
                }
            } else {
                if (pic.isIdle || pic.isPinned || BillingManager.isPremium()) {
                    favoriteChanged = false
                    NewPicDialog(requireContext())
                        .setImagePath(pic.preView)
                        .setCollectSelected(pic.isHidden)
                        .setClickListener(this@HomeFragment)
                        .setDismissListener(this@HomeFragment)
                        .show()
                } else {
                    favoriteChanged = false
                    AdUnlockDialog(requireContext())
                        .showLocalImage(pic.preView)
                        .setCollected(pic.isHidden)
                        .setClickListener(this@HomeFragment)
                        .setDismissListener(this@HomeFragment)
                        .show()
                }
            }
        } else {
            favoriteChanged = false
            ContinuePicDialog(requireContext())
                .hideDeleteButton()
                .setCollectSelected(pic.isHidden)
                .setShareVisible(task.isFinished)
                .setImagePath(task.preview)
                .setClickListener(this@HomeFragment)
                .setDismissListener(this@HomeFragment)
                .show()
        }
    }

    /**
     * Always replaces the daily list. The pending list is replaced only when the repository
     * returns non-null; otherwise the previous chosen row stays as it is.
     */
    fun refreshPictures() {
        val list = PictureRepository().getDailyPictures()
        pictures = list
        pictureRecycler?.pics = list
        pictureRecycler?.adapter?.notifyDataSetChanged()
        val retPics = PictureRepository().getPendingPictures()
        if (retPics != null) {
            pictureRecycler?.chosenRecyclerView?.pics = retPics
            chosenPictures = retPics
            pictureRecycler?.chosenRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Scans both lists and replaces every entry whose id matches with a fresh copy from the
     * repository, keeping the old object if the lookup finds nothing. Each matching cell is
     * redrawn.
     */
    fun onPictureUpdated(parentId: Long?) {
        if (pictures != null) {
            var i = 0
            while (i < pictures!!.size) {
                var target = pictures!![i]
                if (target.id == parentId) {
                    val updated = PictureRepository().findById(parentId!!)
                    if (updated != null) target = updated
                    pictures!![i] = target
                    pictureRecycler?.notifyPicChanged(i)
                }
                i++
            }
        }
        if (chosenPictures != null) {
            var i = 0
            while (i < chosenPictures!!.size) {
                var target = chosenPictures!![i]
                if (target.id == parentId) {
                    val updated = PictureRepository().findById(parentId!!)
                    if (updated != null) target = updated
                    chosenPictures!![i] = target
                    pictureRecycler?.notifyChosenChanged(i)
                }
                i++
            }
        }
    }

    /**
     * Does nothing unless the host activity is a TransmitActivity.
     */
    override fun openSubjectList() {
        val activity = activity as? TransmitActivity
        if (activity == null) return
        val act = activity
        act.launch(SubjectListActivity::class.java)
    }

    /**
     * Out-of-range indexes are ignored. The index is stored before the dialog opens so that later
     * dialog callbacks can find the picture.
     */
    override fun onPicClick(index: Int) {
        if (index < 0 || index >= (if (pictures == null) 0 else pictures!!.size)) return
        val pic = if (pictures == null) null else pictures!![index]
        pic ?: return
        selectedIndex = index
        showPreviewDialog(pic)
    }

    override fun onChosenPictureClicked(index: Int) {
        if (index < 0 || index >= (if (chosenPictures == null) 0 else chosenPictures!!.size)) return
        val pic = if (chosenPictures == null) null else chosenPictures!![index]
        pic ?: return
        // Stores the index as a negative number: 0 becomes -1 and 2 becomes -3, which keeps it
        // apart from indexes into pictures.
        selectedIndex = -index - 1
        showPreviewDialog(pic)
    }

    /**
     * Takes the subject id from the banner list or the subject page, passes the id and the tapped
     * view's bounds to the host, and launches the subject screen with a fade exit. It then listens
     * for visibility broadcasts.
     */
    override fun openSubjectWithAnimation(
        index: Int, isBanner: Boolean,
        targetView: View, left: Int,
        top: Int, width: Int, height: Int,
    ) {
        val activity = activity as? TransmitActivity
        if (activity == null) return
        val id =
            if (isBanner) (if (bannerSubjects == null) null else bannerSubjects!![index]?.id)
            else (if (subjects == null) null else subjects!![index]?.id)
        // With no list or no id, nothing is launched and no receiver is registered.
        id ?: return
        val act = activity
        act.putLong("sId", id)
        act.putInt("top", top)
        act.putInt("width", width)
        act.putInt("left", left)
        act.putInt("height", height)
        act.setTransition(0, R.anim.activity_fade_exit)
        act.launch(SubjectActivity::class.java)
        transitionView = targetView
        // Drop the receiver of an earlier open before registering a new one.
        visibilityReceiver?.let { requireContext().unregisterReceiver(it) }
        visibilityReceiver = VisibilityReceiver()
        val filter = IntentFilter()
        filter.addAction("com.draw_ai.translate_animator_action")
        // From Android 14, a receiver registered at runtime for non-system broadcasts must state
        // its export flag, or registration throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            requireContext().registerReceiver(
                visibilityReceiver, filter,
                Context.RECEIVER_EXPORTED
            )
        else
            requireContext()
                .registerReceiver(visibilityReceiver, filter)
    }

    override fun setScrollPosition(position: Int) {
        scrollPosition = position
    }

    /**
     * Resolves the selected picture from either list using the selectedIndex encoding. It always
     * returns true, including when no picture or TransmitActivity is found, and codes with no
     * branch do nothing.
     */
    override fun onDialogAction(code: Int): Boolean {
        val pic = if (selectedIndex >= 0) pictures?.get(selectedIndex)
        else chosenPictures?.get(-selectedIndex - 1)
        pic ?: return true
        val activity = activity as? TransmitActivity
        if (activity == null) return true
        when (code) {
            // Only the in-memory flag and the cell change here; saving to the repository waits for
            // onDismiss.
            1, 7, 11 -> {
                pic.isHidden = !pic.isHidden
                favoriteChanged = !favoriteChanged
                if (selectedIndex >= 0) {
                    pictureRecycler?.notifyPicChanged(selectedIndex)
                } else {
                    pictureRecycler?.notifyChosenChanged(-selectedIndex - 1)
                }
            }

            2, 3, 4 -> {
                // Maps action code to draw mode: 2 → 2, 3 → 0, 4 → 1.
                val type =
                    if (code == 2) 2
                    else if (code == 3) 0
                    else 1
                val act = activity
                act.putLong("pid", pic.id)
                act.putInt("mode", type)
                act.launch(DrawActivity::class.java)
            }

            // showAd returns whether an ad was shown. Only then are the flags set and the 5000 ms
            // timer started to clear the pending state.
            5 -> {
                if (RewardVideo.UNLOCK_PIC.showAd { granted -> onUnlockReward(granted) }) {
                    rewardPending = true
                    rewardGranted = true
                    AppExecutor.postDelayed({
                        clearRewardPending()
                    }, 5000)
                }
            }

            6 -> SubscribeDialog(requireContext())
                .setClickListener(activity as MainActivity)
                .show()

            // Opens the share screen for the picture's saved task with flag 128; with no saved
            // task nothing happens.
            9 -> {
                val task = ProjectLoader().loadTask(pic.id)
                if (task != null) {
                    val act = activity
                    act.putLong("wid", task.id)
                    act.putFlag(128, true)
                    act.launch(ShareActivity::class.java)
                }
            }

            // Builds the path <filesDir>/svg/svg_<svgId>.png, for example svg_42.png for svgId 42.
            // It then uses the same unlocked-or-ad choice as showPreviewDialog to open a new
            // dialog.
            10 -> {
                val path = requireContext().filesDir.absolutePath +
                        File.separator + "svg" + File.separator +
                        "svg_" + pic.svgId + ".png"
                favoriteChanged = false
                if (pic.isIdle || pic.isPinned || BillingManager.isPremium()) {
                    favoriteChanged = false
                    NewPicDialog(requireContext())
                        .setImagePath(path)
                        .setCollectSelected(pic.isHidden)
                        .setClickListener(this@HomeFragment)
                        .setDismissListener(this@HomeFragment)
                        .show()
                } else {
                    favoriteChanged = false
                    AdUnlockDialog(requireContext())
                        .showLocalImage(path)
                        .setCollected(pic.isHidden)
                        .setClickListener(this@HomeFragment)
                        .setDismissListener(this@HomeFragment)
                        .show()
                }
            }

            // Reopens the saved task in the draw screen by its id; with no saved task nothing
            // happens.
            12 -> {
                val task = ProjectLoader().loadTask(pic.id)
                if (task != null) {
                    val act = activity
                    act.putLong("wid", task.id)
                    act.launch(DrawActivity::class.java)
                }
            }
        }
        return true
    }

    override fun shouldSetupToolbar(): Boolean {
        return false
    }

    /**
     * Reloads all four lists on every call and hands them to the recycler. pictures!! requires a
     * non-null daily list.
     */
    override fun onPreViewCreated() {
        pictures = PictureRepository().getDailyPictures()
        chosenPictures = PictureRepository().getPendingPictures()
        bannerSubjects = SubjectRepository().topSubjects
        subjects = SubjectRepository().subjectsPage
        pictureRecycler?.setPicListener(this, this)
        pictureRecycler?.hasShadow = false
        pictureRecycler?.setData(
            pictures!!, bannerSubjects,
            subjects, chosenPictures, activity as Activity,
        )
        val position = scrollPosition
        val offset = scrollOffset
        // Scrolling is restored only when both the position and the offset are nonzero.
        if (position != 0 && offset != 0) {
            pictureRecycler?.viewTreeObserver
                ?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    // Waits for the first layout pass so the rows exist before scrolling. The
                    // listener then removes itself, so the restore runs once.
                    override fun onGlobalLayout() {
                        pictureRecycler?.scrollBy(0, offset)
                        pictureRecycler?.scrollBannerBy(position)
                        pictureRecycler?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
                    }
                })
        }
    }

    /**
     * Inflates without a parent and keeps references to the recycler and toolbar, which later
     * steps use. The menu button opens the host MainActivity's drawer.
     */
    override fun createContentView(): View {
        val view = getInflater()!!.inflate(R.layout.fragment_home, null)
        pictureRecycler = view.findViewById<View>(R.id.recycler_library) as PicRecyclerView
        toolBar = view.findViewById(R.id.tool_bar)
        val menuNav = view.findViewById<View>(R.id.menu_nav)
        if (menuNav != null) {
            menuNav.setOnClickListener {
                (activity as MainActivity?)!!.openDrawer()
            }
        }
        return view
    }

    /**
     * Unregisters the receiver and clears the field, so a later subject open does not try to
     * unregister it a second time.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (visibilityReceiver != null) {
            requireContext().unregisterReceiver(visibilityReceiver)
            visibilityReceiver = null
        }
    }

    /**
     * Acts only when the hidden flag ended up changed. It saves the picture, redraws its cell and
     * sends code 2003 with the picture id through MainActivity.dispatchFragmentUpdate.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (favoriteChanged) {
            favoriteChanged = false
            if (selectedIndex >= 0) {
                val pic = pictures?.get(selectedIndex)
                if (pic != null) {
                    PictureRepository().update(pic)
                    pictureRecycler?.notifyPicChanged(selectedIndex)
                    val activity = activity as MainActivity?
                    activity!!.dispatchFragmentUpdate(2003, pic.id)
                }
            } else {
                val index = -selectedIndex - 1
                val pic = chosenPictures?.get(index)
                if (pic != null) {
                    PictureRepository().update(pic)
                    pictureRecycler?.notifyChosenChanged(index)
                    val activity = activity as MainActivity?
                    activity!!.dispatchFragmentUpdate(2003, pic.id)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the recycler to refresh its ad on every resume.
        if (pictureRecycler != null) pictureRecycler!!.refreshAd(requireActivity())
    }

    /**
     * Applies the new list only when it grew, and treats the extra items as insertions. Example:
     * going from 20 to 23 pictures inserts 3. A list of the same size or a smaller one leaves the
     * current list in place.
     */
    fun addNewPictures() {
        val retPics = PictureRepository().getDailyPictures()
        val diffSize = retPics.size - (if (pictures == null) 0 else pictures!!.size)
        if (diffSize > 0) {
            pictures = retPics
            pictureRecycler?.pics = retPics
            pictureRecycler?.notifyPicsInserted(diffSize)
        }
    }

    /**
     * Growth is measured on the subject page only. Banners are reloaded at the same time, and both
     * lists are pushed into the recycler and its banner and subject views before the refresh call.
     */
    fun refreshSubjects() {
        val retSubjects = SubjectRepository().subjectsPage
        val diffSize = retSubjects.size - (if (subjects == null) 0 else subjects!!.size)
        if (diffSize > 0) {
            subjects = retSubjects
            val banners = SubjectRepository().topSubjects
            bannerSubjects = banners
            pictureRecycler?.bannerSubs = banners
            pictureRecycler?.mBannerPager?.subjects = bannerSubjects!!
            pictureRecycler?.subjects = subjects
            pictureRecycler?.mSubjectsView?.subjects = subjects!!
            pictureRecycler?.refreshBannerAndSubjects(diffSize)
        }
    }

    override fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    /**
     * An empty result leaves the previously shown pending pictures in place.
     */
    fun refreshChosenPictures() {
        val retPics = PictureRepository().getPendingPictures()
        if (!retPics.isEmpty()) {
            chosenPictures = retPics
            pictureRecycler?.chosenRecyclerView?.pics = chosenPictures!!
            pictureRecycler?.chosenRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }
}
