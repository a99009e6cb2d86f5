/*
 * Shows the user's saved works in a WorkRecyclerView and routes each tap through a chain of
 * dialogs. A tap records selectedPosition and opens ContinuePicDialog. This fragment listens to
 * that dialog and to the ones that follow, so onDialogAction dispatches by numeric code to launch
 * DrawActivity or ShareActivity, show the unlock, subscribe or delete dialogs, or remove a work.
 * Most actions read works[selectedPosition], so onPicClick must run before them. pendingEdit is
 * toggled by actions and read in onDismiss, and the reward flags track a rewarded ad started by
 * code 5. setup, refreshWorks, prependWork and moveWorkToTop keep the list, the adapter and the
 * empty view in step.
 */
package app.drawer

import android.app.Activity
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
import com.learn.draw.sub.view.recycler.WorkRecyclerView
import app.dialog.AdUnlockDialog
import app.dialog.ContinuePicDialog
import app.dialog.DeleteConfirmDialog
import app.dialog.NewPicDialog
import app.dialog.SubscribeDialog
import x3.DialogListener
import x3.PicGridListener
import data.repository.PictureRepository
import data.repository.ProjectLoader
import files.ImageCache
import model.Task
import java.io.File

class WorkListFragment : BaseFragment(), PicGridListener, DialogListener,
    DialogInterface.OnDismissListener {
    /**
     * Filled from ProjectLoader in setup and refreshWorks. While it is null, the list-based
     * handlers return early.
     */
    private var works: ArrayList<Task>? = null
    /**
     * Index into works of the item last tapped; onDialogAction, onDismiss and saveAndRefresh all
     * act on this entry.
     */
    private var selectedPosition = 0
    /**
     * Vertical pixel offset that setup applies once, after the next layout; it is set only through
     * setScrollOffset.
     */
    private var scrollOffset = 0
    /**
     * When true at dialog dismissal, onDismiss toggles the selected picture's hidden flag and then
     * clears this.
     */
    private var pendingEdit = false
    /**
     * True while an ad shown by code 5 is outstanding; cleared by the result callback or by the
     * 5000 ms timer.
     */
    private var rewardPending = false
    /**
     * Marks that the next rewarded result should unlock the selected picture.
     */
    private var rewardRequested = false
    private var recyclerView: WorkRecyclerView? = null
    private var emptyView: View? = null
    /**
     * Only a rewarded result that follows a request from code 5 sends the event and posts
     * saveAndRefresh. Both flags are cleared either way, so a repeated callback unlocks nothing.
     */
    private fun onRewardResult(rewarded: Boolean) {
        rewardPending = false
        if (rewardRequested && rewarded) {
            Adjust.trackEvent(AdjustEvent("r7kg16"))
            AppExecutor.post { this.saveAndRefresh() }
        }
        rewardRequested = false
    }

    /**
     * Marks the selected work's picture as pinned and saves it, then reopens the work dialog
     * through onPicClick. Pinned pictures take the NewPicDialog branch in code 10 instead of the
     * ad-unlock one. Returns silently if the list or the picture is missing.
     */
    private fun saveAndRefresh() {
        val work = works?.get(selectedPosition) ?: return
        val pic = PictureRepository().findById(work.picId) ?: return
        pic.markPinned()
        PictureRepository().update(pic)
        onPicClick(selectedPosition)
    }

    /**
     * Runs 5000 ms after an ad is shown; it resets only rewardPending and leaves rewardRequested
     * for the result callback.
     */
    private fun clearRewardPending() {
        rewardPending = false
    }

    /**
     * Records the position before anything else so later dialog codes address this item. The
     * dialog opens only if the picture still exists, and the share button shows only for finished
     * tasks.
     */
    override fun onPicClick(position: Int) {
        val task = works?.get(position) ?: return
        selectedPosition = position
        val pic = PictureRepository().findById(task.picId)
        if (pic != null) {
            ContinuePicDialog(this.requireContext())
                .setCollectSelected(null)
                .setShareVisible(task.isFinished)
                .setImagePath(task.preview)
                .setClickListener(this)
                .setDismissListener(this)
                .show()
            // Starts each opened dialog with no hidden toggle pending.
            pendingEdit = false
        }
    }

    /**
     * Returns true for every code, including unknown ones, and also when there is no list or the
     * host is not MainActivity.
     */
    override fun onDialogAction(code: Int): Boolean {
        val task = works?.get(selectedPosition) ?: return true
        val mainActivity = activity as? MainActivity ?: return true
        when (code) {
            // Because this toggles rather than sets, pressing 1 or 11 twice before dismissal
            // cancels out and onDismiss changes nothing.
            1, 11 -> {
                // The hidden state is flipped once the dialog is dismissed
                pendingEdit = !pendingEdit
                return true
            }

            2, 3, 4 -> {
                val pic = PictureRepository().findById(task.picId)
                pic?.let {
                    // Maps the action code to a draw mode: 2 gives mode 2, 3 gives 0 and 4 gives
                    // 1. Both values are stored in MainActivity under "pid" and "mode" before
                    // DrawActivity launches.
                    val mode = when (code) {
                        2 -> 2
                        3 -> 0
                        else -> 1
                    }
                    mainActivity.putLong("pid", it.id)
                    mainActivity.putInt("mode", mode)
                    mainActivity.launch(DrawActivity::class.java)
                }
                return true
            }

            5 -> {
                // The flags are set only when showAd returns true. If it returns false,
                // rewardRequested stays false and any callback unlocks nothing.
                if (RewardVideo.UNLOCK_PIC.showAd { result: Boolean ->
                        this.onRewardResult(
                            result
                        )
                    }) {
                    rewardPending = true
                    rewardRequested = true
                    AppExecutor.postDelayed(
                        {
                            this.clearRewardPending()
                        }, 5000L
                    )
                }
                return true
            }

            6 -> {
                SubscribeDialog(this.requireContext())
                    .setClickListener(mainActivity)
                    .show()
                return true
            }

            8 -> {
                // No deletion happens here; the list and storage change only under code 13.
                DeleteConfirmDialog(this.requireContext())
                    .setClickListener(this)
                    .show()
                return true
            }

            9 -> {
                // Passes the work id under "wid", unlike codes 2 to 4, which pass the picture id
                // under "pid".
                mainActivity.putLong("wid", task.id)
                mainActivity.putFlag(128, true)
                mainActivity.launch(ShareActivity::class.java)
                return true
            }

            10 -> {
                val pic = PictureRepository().findById(task.picId)
                pic?.let {
                    // Builds filesDir/svg/svg_<svgId>.png; for example, svgId 42 gives
                    // .../files/svg/svg_42.png. Code 13 uses the same pattern as its fallback
                    // preview.
                    val path = this.requireContext().filesDir.absolutePath + File.separator + "svg" + File.separator + "svg_" + it.svgId + ".png"
                    pendingEdit = false
                    // The picture counts as locked only if it is not idle, not pinned and the user
                    // is not premium; locked pictures get the ad-unlock dialog.
                    if (!it.isIdle && !it.isPinned && !BillingManager.isPremium()) {
                        pendingEdit = false
                        AdUnlockDialog(mainActivity)
                            .showLocalImage(path)
                            .setCollected(null)
                            .setClickListener(this)
                            .setDismissListener(this)
                            .show()
                    } else {
                        pendingEdit = false
                        NewPicDialog(this.requireContext())
                            .setImagePath(path)
                            .setCollectSelected(null)
                            .setClickListener(this)
                            .setDismissListener(this)
                            .show()
                    }
                }
                return true
            }

            12 -> {
                // Opens DrawActivity with only "wid" set and no mode.
                mainActivity.putLong("wid", task.id)
                mainActivity.launch(DrawActivity::class.java)
                return true
            }

            13 -> {
                // The list is changed before notifyItemRemoved at selectedPosition. If the list
                // becomes empty, the grid is hidden and the empty view is shown instead of
                // notifying.
                works?.remove(task)
                if (works?.isNotEmpty() == true) {
                    recyclerView?.adapter?.notifyItemRemoved(selectedPosition)
                } else {
                    recyclerView?.visibility = View.INVISIBLE
                    emptyView?.visibility = View.VISIBLE
                }
                val loader = ProjectLoader()
                val pictures = PictureRepository()
                val pic2 = pictures.findById(task.picId)
                // Drops the cached thumbnail bitmap before ProjectLoader removes the task.
                ImageCache.removeBitmap(task.thumbnail)
                loader.removeTask(task)
                // If the picture's preview was this work's thumbnail, it is pointed at the
                // thumbnail of the task that loadTask returns, or at the svg PNG when none
                // remains. The picture is then saved and update 2004 is dispatched with its id.
                if (pic2 != null && pic2.preView == task.thumbnail) {
                    val parentTask = loader.loadTask(pic2.id)
                    if (parentTask == null) {
                        pic2.preView = this.requireContext().filesDir.absolutePath + File.separator + "svg" + File.separator + "svg_" + pic2.svgId + ".png"
                    } else {
                        pic2.preView = parentTask.thumbnail
                    }
                    pictures.update(pic2)
                    mainActivity.dispatchFragmentUpdate(2004, pic2.id)
                }
                return true
            }
        }
        return true
    }

    /**
     * Needs onCreateContentView to have run, because the recycler and empty view come from it.
     * Binds the works with the host activity, registers this as the pic listener, and shows the
     * empty view when the list is null or empty.
     */
    public override fun setup() {
        works = ProjectLoader().loadWorks()
        if (recyclerView != null) {
            recyclerView!!.setData(
                works!!, activity as Activity
            )
        }
        recyclerView?.setPicListener(this)
        if (works != null && works!!.isNotEmpty()) {
            if (scrollOffset != 0) {
                val observer = recyclerView?.viewTreeObserver
                if (observer != null) {
                    val finalScrollOffset = scrollOffset
                    // The scroll waits for layout, since scrollBy before the first layout has
                    // nothing laid out to move. The listener removes itself after one call so
                    // later layouts do not scroll again, and finalScrollOffset keeps the value
                    // captured at registration.
                    observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            recyclerView?.scrollBy(0, finalScrollOffset)
                            val viewTreeObserver = recyclerView?.getViewTreeObserver()
                            viewTreeObserver?.removeGlobalOnLayoutListener(this)
                        }
                    })
                }
            }
        } else {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Inflates fragment_works without a parent and caches the recycler and empty view that every
     * list update uses. The add_new button is optional and is wired only if it is found.
     */
    override fun onCreateContentView(): View? {
        val actualView = getInflater()!!.inflate(R.layout.fragment_works, null)
        recyclerView = actualView.findViewById<View>(R.id.recycler_view) as WorkRecyclerView
        emptyView = actualView.findViewById(R.id.nothing)
        val addNew = actualView.findViewById<View?>(R.id.add_new)
        addNew?.setOnClickListener { view: View ->
            this.onAddNewClicked(
                view
            )
        }
        return actualView
    }

    /**
     * Casts the host to MainActivity and returns to its first tab.
     */
    private fun onAddNewClicked(view: View) {
        (activity as MainActivity).resetToFirstTab()
    }

    /**
     * Called when any dialog that registered this fragment is dismissed. Only when pendingEdit is
     * set does it flip the selected picture's hidden flag, save it and dispatch update 2001.
     * pendingEdit is cleared first, so one dismissal acts at most once.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        if (pendingEdit) {
            pendingEdit = false
            if (works != null) {
                val work = works!![selectedPosition]
                if (work != null) {
                    val pic = PictureRepository().findById(work.picId)
                    if (pic != null) {
                        pic.isHidden = !pic.isHidden
                        PictureRepository().update(pic)
                        val mainActivity = activity as MainActivity
                        mainActivity.dispatchFragmentUpdate(2001, pic.id)
                    }
                }
            }
        }
    }

    /**
     * Inserts the work at index 0 only when ProjectLoader finds it. A null or unknown id skips the
     * insert, but the empty view is still swapped for the grid if it is showing.
     */
    fun prependWork(workId: Long?) {
        val task = workId?.let { ProjectLoader().findById(it) }
        if (task != null) {
            works?.add(0, task)
            recyclerView?.adapter?.notifyItemInserted(0)
        }

        if (emptyView?.visibility == View.VISIBLE) {
            recyclerView?.visibility = View.VISIBLE
            emptyView?.visibility = View.INVISIBLE
        }
    }

    // Method to refresh the list of works and update the RecyclerView
    fun refreshWorks() {
        // Reload the list of works
        works = ProjectLoader().loadWorks()

        // Update the data in the RecyclerView Adapter
        recyclerView?.works = works

        // Check if the works list is empty
        if (works?.isEmpty() == true && (emptyView == null || emptyView!!.visibility != View.VISIBLE)) {
            // Visibility changes only when it differs from the target: an empty list with the
            // empty view not yet showing, or a non-empty list with the empty view showing.
            recyclerView?.visibility = View.INVISIBLE
            emptyView?.visibility = View.VISIBLE
        } else if (works?.isNotEmpty() == true && (emptyView != null && emptyView!!.visibility == View.VISIBLE)) {
            recyclerView?.visibility = View.VISIBLE
            emptyView?.visibility = View.INVISIBLE
        }

        // Notify the adapter that the dataset has changed
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Moves the matching work to index 0, using a fresh copy from ProjectLoader when one is found,
     * and notifies the move and the change at 0. It then runs a full refreshWorks. With no match
     * or no list, nothing changes.
     */
    fun moveWorkToTop(workId: Long?) {
        var removed = false
        val notifyWorks = works ?: return
        for (i in notifyWorks.indices) {
            val w = notifyWorks[i]
            if (w.id == workId) {
                val canvasTask = ProjectLoader().findById(workId)
                notifyWorks.removeAt(i)
                // Keeps the existing entry if the loader no longer finds this id.
                notifyWorks.add(0, canvasTask ?: w)
                recyclerView?.adapter?.notifyItemMoved(i, 0)
                recyclerView?.adapter?.notifyItemChanged(0)
                removed = true
            }
        }
        if (removed) {
            refreshWorks()
        }
    }

    /**
     * Only stores the value; setup applies it the next time it runs.
     */
    override fun setScrollOffset(offset: Int) {
        this.scrollOffset = offset
    }
}
