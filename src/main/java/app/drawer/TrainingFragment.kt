/*
 * Shows a list of Download records from RecordStore, sorted by a saved comma-separated title
 * order, above a progress bar and a grade drawn as rows of icons. The view fields are filled by
 * onCreateContentView and stay null until it runs, so the safe calls skip their updates until
 * then. setup and reloadAndScrollTo both load the records, sort them, bind the list and call
 * refreshProgress. Tapping an unfinished item launches TrainActivity with that item's id. Tapping
 * a done item opens TrainingDialog and remembers the position, so onDialogAction can launch the
 * same item later.
 */
package app.drawer

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ixtafen.shared_preferences.Prefs
import com.ixtafen.transmit.TransmitActivity
import com.learn.draw.sub.R
import com.learn.draw.sub.activity.TrainActivity
import com.learn.draw.sub.view.recycler.TrainingRecyclerView
import app.dialog.WordTrainingDescDialog
import app.dialog.TrainingDialog
import data.repository.RecordStore
import data.repository.TrainAiRepository
import model.Download
import x3.DialogListener
import x3.OnItemClickListener
import java.util.Random

class TrainingFragment : BaseFragment(), OnItemClickListener, DialogListener, View.OnClickListener {
    private var recyclerView: TrainingRecyclerView? = null
    private lateinit var items: MutableList<Download>
    private var selectedPosition = 0
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    private var gradeText: TextView? = null
    private var gradeLayout: LinearLayout? = null

    private fun sortItems(list: MutableList<Download>) {
        val orderStr = Prefs.getString(context!!, "order_word", "")
        // A title's index in this list is its rank; titles not in the list rank after all of them.
        val order = orderStr.split(",")
        list.sortWith { a, b -> compareItems(order, a, b) }
    }

    // Paused items come first; otherwise the saved order decides, unknown titles last
    private fun compareItems(order: List<String>, a: Download, b: Download): Int {
        var i1 = order.indexOf(a.title)
        var i2 = order.indexOf(b.title)
        if (i1 == -1) i1 = order.size
        if (i2 == -1) i2 = order.size
        // Subtracting 10000 puts paused items ahead of unpaused ones while the order list has
        // fewer than 10000 entries. With 3 saved titles, an unlisted paused item scores 3 - 10000
        // = -9997, which still beats rank 0.
        if (a.isPaused) i1 -= 10000
        if (b.isPaused) i2 -= 10000
        return i1 - i2
    }

    private fun refreshProgress() {
        val repo = TrainAiRepository()
        val count = repo.finishCount()
        val total = repo.queryIds().size
        var grade = 1
        var target = 20
        // Reaching the next grade takes grade * (grade + 1) * 10 solved items
        while (target <= count) {
            grade++
            target = grade * (grade + 1) * 10
        }
        // The threshold of the current grade. For grade 3 it is 60, so count 65 shows progress 5
        // out of 120 - 60 = 60.
        val base = (grade - 1) * grade * 10

        gradeLayout?.let {
            // Splits grade into base-3 digits, one icon per unit, with g4 counting whole 27s. For
            // grade 14 this gives g4 = 0, g3 = 1, g2 = 1 and g1 = 2, so four icons.
            val g4 = grade / 27
            val g3 = (grade % 27) / 9
            val g2 = (grade % 9) / 3
            val g1 = grade % 3
            val total = g4 + g3 + g2 + g1
            // Existing children are reused; the layout is grown or trimmed to exactly one
            // ImageView per icon before they are painted in order.
            if (it.childCount < total) {
                for (i in it.childCount until total) {
                    it.addView(ImageView(context!!))
                }
            } else if (it.childCount > total) {
                it.removeViews(total, it.childCount - total)
            }
            for (i in 0 until g4) {
                (it.getChildAt(i) as ImageView).setImageResource(R.drawable.ic_training_level_4)
            }
            for (i in 0 until g3) {
                (it.getChildAt(i + g4) as ImageView).setImageResource(R.drawable.ic_training_level_3)
            }
            for (i in 0 until g2) {
                (it.getChildAt(i + g4 + g3) as ImageView).setImageResource(R.drawable.ic_training_level_2)
            }
            for (i in 0 until g1) {
                (it.getChildAt(i + g4 + g3 + g2) as ImageView).setImageResource(R.drawable.ic_training_level_1)
            }
            gradeText?.text = "Lv $grade"
        }
        val value = count - base
        val max = target - base
        // Once every id is finished, the start button is disabled. Nothing here enables it again.
        if (count == total) view?.findViewById<View>(R.id.start)?.isEnabled = false
        progressText?.text = "$value/$max"
        // The progress is scaled to thousandths; 5 of 60 gives 83.
        progressBar?.progress = value * 1000 / max
    }

    override fun onItemClick(position: Int) {
        val item = items[position]
        if (item.isDone) {
            TrainingDialog(context!!).bind(item).setClickListener(this).show()
            // Kept for onDialogAction, which reads the item at this index when the dialog reports
            // an action.
            selectedPosition = position
        } else {
            (activity as? TransmitActivity)?.apply {
                putLong("id", item.id)
                putFlag(64, true)
                launch(TrainActivity::class.java)
            }
        }
    }

    // Code 28 starts training on the item selected before the dialog opened
    override fun onDialogAction(code: Int): Boolean {
        if (code == 28) {
            // The index is read against the current list, so a reload between the tap and the
            // action can point it at a different item.
            val item = items[selectedPosition]
            (activity as? TransmitActivity)?.apply {
                putLong("id", item.id)
                putFlag(64, true)
                launch(TrainActivity::class.java)
            }
        }
        // Every code is reported as handled.
        return true
    }

    override fun setup() {
        items = RecordStore().loadAll()
        sortItems(items)
        recyclerView?.setData(items)
        recyclerView?.listener = this
        refreshProgress()
    }

    override fun onCreateContentView(): View? {
        val root = getInflater()?.inflate(R.layout.fragment_training, null)
        recyclerView = root?.findViewById(R.id.recycler_view)
        root?.findViewById<View>(R.id.desc_img)?.setOnClickListener(this)
        root?.findViewById<View>(R.id.start)?.setOnClickListener(this)
        progressBar = root?.findViewById(R.id.progress_bar)
        progressText = root?.findViewById(R.id.progress_text)
        gradeLayout = root?.findViewById(R.id.grade_linear)
        gradeText = root?.findViewById(R.id.grade)
        return root
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.desc_img -> WordTrainingDescDialog(context!!).show()
            R.id.start -> {
                val unfinishedIds = RecordStore().getPendingIds()
                // An empty pending list leaves the start button doing nothing.
                if (unfinishedIds.size > 0) {
                    // Any pending id is picked with equal chance.
                    val randomIndex = Random().nextInt(unfinishedIds.size)
                    val selectedId = unfinishedIds[randomIndex]
                    (activity as? TransmitActivity)?.apply {
                        putLong("id", selectedId)
                        putFlag(64, true)
                        launch(TrainActivity::class.java)
                    }
                }
            }
        }
    }

    fun reloadAndScrollTo(id: Long?) {
        items = RecordStore().loadAll()
        sortItems(items)
        recyclerView?.setItems(items)
        recyclerView?.listener = this
        refreshProgress()
        if (id != null) {
            // The loop does not stop at the first hit, so if the id occurs more than once, the
            // last matching position is scrolled to.
            for (i in items.indices) {
                if (items[i].id == id) {
                    recyclerView?.scrollToPosition(i)
                }
            }
        }
    }
}
