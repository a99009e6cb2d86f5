/*
 * Shows the pictures that PictureRepository reports as visible in a PicRecyclerView and opens a
 * dialog for the tapped one. The fragment is the click and dismiss listener for each dialog it
 * opens. onPicClick stores the tapped index in position, and onDialogAction, onDismiss and the
 * reward unlock later read it. Codes 1, 7 and 11 only toggle _pendingDelete; the hide or unhide is
 * applied when the dialog closes, when onDismiss removes the picture from the list, flips isHidden
 * and saves it. A started rewarded ad sets _rewardPending, and onRewardResult unlocks the picture
 * only while that flag is still set.
 */
package app.drawer

import android.content.DialogInterface
import android.view.View
import android.view.ViewTreeObserver
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.billing.BillingManager
import com.ixtafen.transmit.TransmitActivity
import com.ixtafen.util.AppExecutor
import com.learn.draw.sub.R
import com.learn.draw.sub.activity.DrawActivity
import com.learn.draw.sub.activity.MainActivity
import com.learn.draw.sub.activity.ShareActivity
import com.learn.draw.sub.ad.RewardVideo
import com.learn.draw.sub.view.recycler.PicRecyclerView
import app.dialog.AdUnlockDialog
import app.dialog.ContinuePicDialog
import app.dialog.NewPicDialog
import app.dialog.SubscribeDialog
import x3.DialogListener
import x3.PicGridListener
import data.repository.PictureRepository
import data.repository.ProjectLoader
import model.Picture
import java.io.File

class CollectedPicsFragment : BaseFragment(), PicGridListener, DialogListener,
    DialogInterface.OnDismissListener {
    private var recycler: PicRecyclerView? = null
    private var pics: ArrayList<Picture>? = null
    private var position = 0
    /**
     * Toggled by codes 1, 7 and 11 and read in onDismiss. onPicClick and code 10 reset it to false
     * before opening a new dialog, so a toggle does not carry over into the next dialog.
     */
    private var _pendingDelete = false
    private var emptyView: View? = null
    private var scrollPosition = 0

    //用于标识观看广告解锁图片
    private var _awaitingAd = false
    /**
     * Set only after showAd reports that an ad started. A reward result that arrives while this is
     * false unlocks nothing.
     */
    private var _rewardPending = false

    /**
     * Called from the ad callback. Both flags are cleared whatever the result. On a reward, the
     * event is tracked and the unlock is posted through AppExecutor instead of running inside the
     * callback.
     */
    private fun onRewardResult(rewarded: Boolean) {
        _awaitingAd = false
        if (_rewardPending && rewarded) {
            Adjust.trackEvent(AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"))
            AppExecutor.post { applyRewardUnlock() }
        }
        _rewardPending = false
    }

    private fun applyRewardUnlock() {
        // Returns without effect when no list has been loaded yet.
        val message2 = pics?.get(position) ?: return

        message2.markPinned()
        PictureRepository().update(message2)
        recycler?.mAdapter?.notifyItemChanged(position)

        // Running the click path again now finds the picture pinned, so it opens NewPicDialog
        // instead of the ad-unlock dialog. A saved project for this picture still takes priority
        // and gives the continue dialog.
        onPicClick(position)
    }

    private fun clearAdFlag() {
        _awaitingAd = false
    }


    /**
     * Records the position that later menu actions and onDismiss act on. A saved project gives the
     * continue dialog. Otherwise idle or pinned pictures, or any for a premium user, get the normal
     * dialog and the rest get the ad-unlock dialog.
     */
    override fun onPicClick(index: Int) {
        val message2 = pics?.get(index) ?: return

        val provider = ProjectLoader()
        // A non-null task means a saved project exists for this picture id, and that case is
        // checked before any lock state.
        val task = provider.loadTask(message2.id)
        position = index

        if (task == null) {
            _pendingDelete = false

            // With no preview path, the dialog is given the picture itself. With one, it loads
            // that local image file.
            if (message2.preView == null) {
                if (message2.isIdle || message2.isPinned || BillingManager.isPremium()) {
                    NewPicDialog(requireContext())
                        .setPic(message2)
                        .setCollectSelected(true)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                } else {
                    AdUnlockDialog(requireContext())
                        .showPicImage(message2)
                        .setCollected(true)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                }
            } else {
                if (message2.isIdle || message2.isPinned || BillingManager.isPremium()) {
                    NewPicDialog(requireContext())
                        .setImagePath(message2.preView)
                        .setCollectSelected(true)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                } else {
                    AdUnlockDialog(requireContext())
                        .showLocalImage(message2.preView)
                        .setCollected(true)
                        .setClickListener(this)
                        .setDismissListener(this)
                        .show()
                }
            }
        } else {
            _pendingDelete = false
            // The share button appears only when the saved project is finished, and the delete
            // button is always hidden in this list.
            ContinuePicDialog(requireContext())
                .hideDeleteButton()
                .setShareVisible(task.isFinished)
                .setCollectSelected(true)
                .setImagePath(task.preview)
                .setClickListener(this)
                .setDismissListener(this)
                .show()
        }
    }

    /**
     * Handles a dialog button code for the picture at position. Every path returns true, including
     * unknown codes and the early returns when the list or a TransmitActivity host is missing.
     */
    override fun onDialogAction(code: Int): Boolean {
        val message2 = pics?.get(position) ?: return true
        val transmitActivity = activity as? TransmitActivity ?: return true

        when (code) {
            1, 7, 11 -> {
                // This toggles instead of setting, so pressing the collect button twice in one
                // dialog leaves the picture unchanged when the dialog closes.
                _pendingDelete = !_pendingDelete
            }

            2, 3, 4 -> {
                transmitActivity.putLong("pid", message2.id)
                // Maps the code to the mode passed on: code 2 gives mode 2, code 3 gives mode 0,
                // and code 4 gives mode 1.
                transmitActivity.putInt(
                    "mode",
                    when (code) {
                        2 -> 2
                        3 -> 0
                        else -> 1
                    }
                )
                transmitActivity.launch(DrawActivity::class.java)
            }

            9 -> {
                // Codes 9 and 12 both need a saved project, and do nothing when none exists. Code
                // 9 opens sharing with flag 128 set, and code 12 opens drawing with only the work
                // id.
                ProjectLoader().loadTask(message2.id)?.let { project ->
                    transmitActivity.putLong("wid", project.id)
                    transmitActivity.putFlag(128, true)
                    transmitActivity.launch(ShareActivity::class.java)
                }
            }

            12 -> {
                ProjectLoader().loadTask(message2.id)?.let { project ->
                    transmitActivity.putLong("wid", project.id)
                    transmitActivity.launch(DrawActivity::class.java)
                }
            }

            10 -> {
                val type = message2.svgId

                // Builds filesDir/svg/svg_<svgId>.png. For an svgId of 42, the path ends in
                // svg/svg_42.png.
                val path = requireContext().filesDir.absolutePath + File.separator + "svg" + File.separator + "svg_" + type + ".png"

                _pendingDelete = false

                when {
                    message2.isIdle || message2.isPinned || BillingManager.isPremium() -> {
                        NewPicDialog(requireContext())
                            .setImagePath(path)
                            .setCollectSelected(true)
                            .setClickListener(this)
                            .setDismissListener(this)
                            .show()
                    }

                    else -> {
                        AdUnlockDialog(requireContext())
                            .showLocalImage(path)
                            .setCollected(true)
                            .setClickListener(this)
                            .setDismissListener(this)
                            .show()
                    }
                }
            }

            //解锁图片
            5 -> {
                // showAd returns whether an ad started. A callback value that is not a Boolean
                // counts as not rewarded.
                val ok = RewardVideo.UNLOCK_PIC.showAd { adShown ->
                    val granted = when (adShown) {
                        is Boolean -> adShown
                        else -> false
                    }
                    onRewardResult(granted)
                }
                if (ok) {
                    _awaitingAd = true
                    _rewardPending = true
                    // _awaitingAd is cleared after five seconds even if no result has come.
                    // _rewardPending stays set, so a later reward still unlocks the picture.
                    AppExecutor.postDelayed(Runnable { clearAdFlag() }, 5000)
                }
            }

            //订阅
            6 -> {
                SubscribeDialog(requireContext())
                    .setClickListener(transmitActivity as MainActivity)
                    .show()
            }
        }
        return true
    }

    /**
     * Reloads the visible pictures and binds them to the recycler, with ads and collect icons
     * turned off for this list.
     */
    override fun setup() {
        recycler?.hasAd = false
        recycler?.showCollect = false

        val repo = PictureRepository()
        pics = repo.getVisiblePictures()
        recycler?.setData(pics!!, requireActivity())

        recycler?.setPicListener(this, null)

        // Restores the offset saved by setScrollOffset once the list has been laid out, because a
        // scroll before layout has no item sizes to move by. The listener removes itself after one
        // pass.
        if (!pics.isNullOrEmpty() && scrollPosition != 0) {
            val offset = scrollPosition
            recycler?.let {
                val observer = it.viewTreeObserver

                observer?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        //可调用对应的方法设置RecyclerView滚动的位置
                        recycler?.scrollBy(0, offset)
                        //移除观察者【避免重复回调】
                        recycler?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }

        }
        //刷新界面
        if (pics.isNullOrEmpty()) {
            // Shows the empty view when there is nothing to list.
            emptyView?.visibility = View.VISIBLE
            recycler?.visibility = View.INVISIBLE
        }
    }

    override fun onCreateContentView(): View {
        val mainView = getInflater()?.inflate(R.layout.fragment_collected, null)
        recycler = mainView?.findViewById<View>(R.id.recycler_view) as PicRecyclerView
        emptyView = mainView!!.findViewById(R.id.nothing)
        return mainView
    }

    /**
     * Runs on every dialog dismiss but acts only when a collect toggle is pending. The flag is
     * cleared first, so a second dismiss does nothing.
     */
    override fun onDismiss(dialogInterface: DialogInterface?) {
        if (_pendingDelete) {
            _pendingDelete = false

            pics?.get(position)?.let { message2 ->
                pics?.remove(message2)

                // This flips instead of setting, so the same path hides a collected picture or
                // restores a hidden one.
                message2.isHidden = !message2.isHidden

                PictureRepository().update(message2)

                if (pics.isNullOrEmpty()) {
                    recycler?.visibility = View.INVISIBLE
                    emptyView?.visibility = View.VISIBLE
                } else {
                    // When the last item is removed, the recycler is hidden instead of animating
                    // the removal.
                    recycler?.mAdapter?.notifyItemRemoved(position)
                }

                (activity as MainActivity).dispatchFragmentUpdate(2002, message2.id)
            }
        }
    }

    /**
     * Reloads from the repository. It switches between the empty view and the list only when the
     * current visibility disagrees with the new content, then redraws every row.
     */
    fun refreshList() {
        val repo = PictureRepository()
        pics = repo.getVisiblePictures()
        recycler?.pics = pics

        if ((pics != null && pics?.isEmpty() == true) && emptyView?.visibility != View.VISIBLE) {
            recycler?.visibility = View.INVISIBLE
            emptyView?.visibility = View.VISIBLE
        } else if ((pics?.isEmpty() == false) && emptyView?.visibility == View.VISIBLE) {
            recycler?.visibility = View.VISIBLE
            emptyView?.visibility = View.INVISIBLE
        }

        recycler?.mAdapter?.notifyDataSetChanged()
    }

    /**
     * Replaces each entry whose id matches with the stored copy and keeps the old object when
     * findById returns null. Only the matching rows are refreshed.
     */
    fun updatePicture(pid: Long?) {
        pics?.forEachIndexed { index: Int, message2: Picture ->
            if (message2.id == pid) {
                val repo = PictureRepository()
                pics!![index] = repo.findById(pid) ?: message2
                recycler?.mAdapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * Only stores the value; setup applies it after the next layout.
     */
    override fun setScrollOffset(position: Int) {
        this.scrollPosition = position
    }
}
