/*
 * Shows the AI training list together with the user's training level. setup and refreshForId load
 * the built-in attachments, order them by stored level through sortByLevel, and append the custom
 * ones after them. They then hand the list to the recycler view and redraw the level badges and
 * progress through updateLevelView. A tap on a list item, a tap on the start button or dialog
 * action 28 puts an id and a flag into the host TransmitActivity and launches a training screen.
 * The other methods reach views only through the fields that onCreateContentView fills.
 */
package app.drawer

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.TrainingDescDialog
import com.ixtafen.transmit.TransmitActivity
import com.learn.draw.sub.R
import com.learn.draw.sub.activity.TrainActivity
import com.learn.draw.sub.activity.TrainAiActivity
import com.learn.draw.sub.view.recycler.TrainAiRecyclerView
import data.repository.RecordStore
import data.repository.TrainAiRepository
import x3.DialogListener
import x3.OnItemClickListener
import model.Attachment
import settings.AppSettings
import java.util.Collections
import java.util.Random

class TrainAiFragment : BaseFragment(), OnItemClickListener, DialogListener, View.OnClickListener {
    private var recyclerView: TrainAiRecyclerView? = null
    /**
     * Built-in attachments in level order followed by custom ones; positions reported by the
     * recycler view index into this list.
     */
    private var items: ArrayList<Attachment>? = null
    /**
     * Position used by dialog action 28; it starts at 0.
     */
    private var selectedIndex = 0
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    private var levelText: TextView? = null
    private var levelContainer: LinearLayout? = null
    /**
     * Sorts in place by ascending stored level, where an attachment's status is its index into the
     * saved level table and statuses past the table count as level 0. Collections.sort is stable,
     * so items with equal levels keep their query order.
     */
    private fun sortByLevel(ids: ArrayList<Attachment>) {
        var levels: IntArray = AppSettings.loadTrainLevels()
        // Nothing is sorted when no levels are saved yet or the list is empty.
        if (levels.isEmpty() || ids.isEmpty()) {
            return
        }
        val lastId: Int = ids.last().status
        // grow the stored level table so that every index can be looked up
        if (lastId >= levels.size) {
            // Only the last item's status is checked. For example, a table of 5 entries with a
            // last status of 7 becomes 8 entries, the new ones set to 0, and is saved back.
            val newLevels = IntArray(lastId + 1)
            System.arraycopy(levels, 0, newLevels, 0, levels.size)
            levels = newLevels
            AppSettings.saveTrainLevels(levels)
        }
        Collections.sort(ids,
            Comparator { t, t1 ->
                val l1: Int =
                    if (t.status < levels.size) levels[t.status] else 0
                val l2: Int =
                    if (t1.status < levels.size) levels[t1.status] else 0
                // The difference is negative, zero or positive for a lower, equal or higher level.
                l1 - l2
            })
    }

    /**
     * Grade from RecordStore plus the trained score sets the level, and grade plus the total score
     * is the most that can be reached.
     */
    private fun updateLevelView() {
        val grade: Int = RecordStore().queryScore()
        val repository: TrainAiRepository = TrainAiRepository()
        val totalExp: Int = grade + repository.queryTotalScore()
        val trainingScores: Int = grade + repository.queryTrainedScore()

        var level: Int = 1
        var exp: Int = 20
        // Level n ends at n*(n+1)*10 points: 20, 60, 120, 200 and so on. With 25 points, level 2
        // is reached, exp becomes 60, and the loop stops because 60 > 25.
        while (exp <= trainingScores) {
            level++
            exp = level * (level + 1) * 10
        }
        // cur is where the current level began, (n-1)*n*10. For level 2 that is 20, so 25 points
        // shows 5/40 and a bar of 1000*5/40 = 125.
        val cur: Int = (level - 1) * level * 10
        if (levelContainer != null) {
            // The level is split into base-3 digits drawn as badges: a level-4 icon is worth 27, a
            // level-3 icon 9, a level-2 icon 3 and a level-1 icon 1. For example, level 14 gives
            // 0, 1, 1 and 2, which is four icons.
            val levelBg4: Int = level / 27
            val levelBg3: Int = level % 27 / 9
            val levelBg2: Int = level % 9 / 3
            val levelBg1: Int = level % 3

            val total: Int = levelBg1 + levelBg2 + levelBg3 + levelBg4
            // Image views are added or removed until exactly total remain, then filled left to
            // right starting from the highest badge.
            if (levelContainer!!.getChildCount() < total) {
                for (i in 0 until total - levelContainer!!.getChildCount()) {
                    levelContainer!!.addView(ImageView(getContext()!!))
                }
            } else if (levelContainer!!.getChildCount() > total) {
                levelContainer!!.removeViews(total, levelContainer!!.getChildCount() - total)
            }
            var i: Int = 0
            while (i < levelBg4) {
                (levelContainer!!.getChildAt(i) as ImageView).setImageResource(R.drawable.ic_training_level_4)
                i++
            }
            i = 0
            while (i < levelBg3) {
                (levelContainer!!.getChildAt(i + levelBg4) as ImageView).setImageResource(R.drawable.ic_training_level_3)
                i++
            }
            i = 0
            while (i < levelBg2) {
                (levelContainer!!.getChildAt(i + levelBg4 + levelBg3) as ImageView).setImageResource(R.drawable.ic_training_level_2)
                i++
            }
            i = 0
            while (i < levelBg1) {
                (levelContainer!!.getChildAt(i + levelBg4 + levelBg3 + levelBg2) as ImageView).setImageResource(
                    R.drawable.ic_training_level_1
                )
                i++
            }

            levelText?.setText("Lv " + level)
        }
        // When the trained score equals the total score, the start button is disabled; nothing
        // here enables it again.
        if (totalExp == trainingScores) {
            getView()?.findViewById<View>(R.id.start)?.setEnabled(false)
        }

        progressText?.setText((trainingScores - cur).toString() + "/" + (exp - cur))
        // The bar uses a 0..1000 scale. exp - cur equals 20 times the level, so it is at least 20
        // and never zero.
        progressBar?.setProgress(1000 * (trainingScores - cur) / (exp - cur))
    }

    /**
     * Launches TrainAiActivity for the tapped item with its id and flag 32; nothing happens
     * outside a TransmitActivity host.
     */
    override fun onItemClick(position: Int) {
        val item: Attachment = items!!.get(position)
        val activity: FragmentActivity? = getActivity()
        val transmitActivity: TransmitActivity? = if (activity is TransmitActivity) activity else null
        if (transmitActivity == null) {
            return
        }
        transmitActivity.putLong("id", item.id)
        transmitActivity.putFlag(32, true)
        transmitActivity.launch(TrainAiActivity::class.java)
    }

    /**
     * Every action code returns true, so this fragment consumes all codes it receives.
     */
    override fun onDialogAction(code: Int): Boolean {
        // Action 28 launches TrainActivity for the item at selectedIndex with flag 64.
        if (code == 28) {
            val item: Attachment = items!!.get(selectedIndex)
            val activity: FragmentActivity? = getActivity()
            val transmitActivity: TransmitActivity? =
                if (activity is TransmitActivity) activity else null
            if (transmitActivity == null) {
                return true
            }
            transmitActivity.putLong("id", item.id)
            transmitActivity.putFlag(64, true)
            transmitActivity.launch(TrainActivity::class.java)

            return true
        }
        return true
    }

    override fun setup() {
        val builtIn: ArrayList<Attachment>? = TrainAiRepository().queryBuiltIn()
        items = builtIn
        // Only the built-in items are sorted; the custom ones appended afterwards stay at the end
        // in query order.
        sortByLevel(items!!)
        val custom: ArrayList<Attachment> = TrainAiRepository().queryCustom()
        items?.addAll(custom)

        recyclerView?.setData(items!!)
        recyclerView?.listener = this
        updateLevelView()
    }

    override fun onCreateContentView(): View? {
        val v: View? = getInflater()?.inflate(R.layout.fragment_train_ai, null)
        recyclerView = v?.findViewById(R.id.recycler_view)
        v?.findViewById<View>(R.id.desc_img)?.setOnClickListener(this)
        v?.findViewById<View>(R.id.start)?.setOnClickListener(this)
        progressBar = v?.findViewById(R.id.progress_bar)
        progressText = v?.findViewById(R.id.progress_text)
        levelContainer = v?.findViewById(R.id.grade_linear)
        levelText = v?.findViewById(R.id.grade)
        return v
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.desc_img -> {
                TrainingDescDialog(getContext()!!).show()
            }

            R.id.start -> {
                // Picks a random untrained id and falls back to all ids once everything is
                // trained; with no ids at all, nothing is launched.
                var ids: ArrayList<Long> = TrainAiRepository().queryUntrainedIds()
                if (ids.isEmpty()) {
                    ids = TrainAiRepository().queryIds()
                }
                if (ids.size > 0) {
                    val i: Int = Random().nextInt(ids.size)
                    val activity: FragmentActivity? = getActivity()
                    val transmitActivity: TransmitActivity? =
                        if (activity is TransmitActivity) activity else null
                    if (transmitActivity == null) {
                        return
                    }
                    transmitActivity.putLong("id", ids.get(i))
                    transmitActivity.putFlag(32, true)
                    transmitActivity.launch(TrainAiActivity::class.java)
                }
            }
        }
    }

    /**
     * Does the same reload as setup but passes the list through setItems instead of setData, then
     * scrolls to the given id.
     */
    fun refreshForId(id: Long?) {
        val builtIn: ArrayList<Attachment>? = TrainAiRepository().queryBuiltIn()
        items = builtIn
        sortByLevel(items!!)
        val custom: ArrayList<Attachment> = TrainAiRepository().queryCustom()
        items?.addAll(custom)
        recyclerView?.setItems(items!!)
        recyclerView?.listener = this
        updateLevelView()

        // 定位到指定id的位置,并滚动
        if (id != null) {
            // The loop does not stop at a match, so if an id occurs twice the last matching
            // position is the one scrolled to.
            for (i in items!!.indices) {
                if (items!!.get(i).id == id) {
                    recyclerView?.scrollToPosition(i)
                }
            }
        }
    }
}
