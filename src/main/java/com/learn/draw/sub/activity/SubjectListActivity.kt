/*
 * Lists the visible subjects in a recycler view and closes with a slide when the back control is
 * used or a quick swipe starts at the left edge. Clicking a subject hands its id and the tapped
 * item's bounds to SubjectActivity through putLong and putInt, then launches it. The same click
 * registers a receiver for a translate-animator broadcast, which shows or hides the tapped view.
 * onDestroy unregisters the receiver.
 */
package com.learn.draw.sub.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.ixtafen.transmit.TransmitActivity
import com.learn.draw.sub.R
import com.learn.draw.sub.view.recycler.SubjectListRecyclerView
import data.repository.SubjectRepository
import x3.SubjectClickListener

class SubjectListActivity : TransmitActivity(), View.OnClickListener, SubjectClickListener {

    private var recyclerView: SubjectListRecyclerView? = null
    private var subjects: ArrayList<*>? = null
    private var transitionView: View? = null
    private var animatorReceiver: BroadcastReceiver? = null
    /**
     * Taken only from a down event inside edgeWidth; downs elsewhere leave the old values.
     */
    private var touchDownTime = 0L
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * These are pixel defaults. loadDimens replaces edgeWidth with 20dp and swipeThreshold with 80dp.
     */
    private var edgeWidth = 60
    private var swipeThreshold = 240

    /**
     * Called at the end of onCreate, so the swipe uses density-scaled sizes instead of the pixel
     * defaults.
     */
    private fun loadDimens() {
        edgeWidth = resources.getDimensionPixelSize(R.dimen.dimen_20dp)
        swipeThreshold = resources.getDimensionPixelSize(R.dimen.dimen_80dp)
    }

    // A quick swipe to the right that starts at the left edge closes the screen.
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            if (event.x < edgeWidth) {
                touchDownTime = System.currentTimeMillis()
                touchDownX = event.x
                touchDownY = event.y
            }
        } else if (event != null && event.action == MotionEvent.ACTION_UP) {
            // Example with the defaults: a down at (10, 500), then an up at (300, 520) 150 ms
            // later, gives dx 290 > 240 and dx > dy 20, so the screen closes.
            if (System.currentTimeMillis() - touchDownTime < 200) {
                val dx = event.x - touchDownX
                val dy = event.y - touchDownY
                if (dx > swipeThreshold && dx > dy) {
                    setFinishTransition(R.anim.activity_left_in_quick, R.anim.activity_right_out_quick)
                    // Calls super directly, so the quick animations set above are not replaced by
                    // the normal ones in onBackPressed.
                    super.onBackPressed()
                }
            }
        }
        // The event is still dispatched normally, even after a finish has started.
        return super.dispatchTouchEvent(event)
    }

    override fun onSubjectClick(subjectId: Long, view: View, left: Int, top: Int, width: Int, height: Int) {
        putLong("sId", subjectId)
        putInt("top", top)
        putInt("width", width)
        putInt("left", left)
        putInt("height", height)
        setTransition(0, R.anim.activity_fade_exit)
        launch(SubjectActivity::class.java)
        // Kept so VisibilityReceiver can change this view's visibility during the transition.
        transitionView = view
        // Drop the receiver of an earlier click before registering a new one.
        animatorReceiver?.let { unregisterReceiver(it) }
        // An inner class, so it can read and clear transitionView.
        animatorReceiver = VisibilityReceiver()
        val filter = IntentFilter()
        filter.addAction("com.draw_ai.translate_animator_action")
        // On API 33 and later the receiver must be declared not exported; earlier versions use the
        // plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(animatorReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(animatorReceiver, filter)
    }

    override fun onBackPressed() {
        setFinishTransition(R.anim.activity_left_in, R.anim.activity_right_out)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_subject_list)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.listener = this
        findViewById<View>(R.id.back).setOnClickListener(this)
        val list = SubjectRepository().getVisibleSubjects()
        subjects = list
        recyclerView?.setData(list!!)
        loadDimens()
    }

    override fun onDestroy() {
        super.onDestroy()
        val receiver = animatorReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
            animatorReceiver = null
        }
    }

    private inner class VisibilityReceiver : BroadcastReceiver() {
        /**
         * A missing "visible" extra counts as false and hides the view. Once the view is shown,
         * the reference is dropped, so later broadcasts change nothing.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val visible = intent.getBooleanExtra("visible", false)
            transitionView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            if (visible) {
                transitionView = null
            }
        }
    }
}
