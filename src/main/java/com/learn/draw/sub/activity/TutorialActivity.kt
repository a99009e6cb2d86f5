/*
 * Runs a four-page tutorial in a ViewPager with a page indicator and a button that steps through
 * the pages. onCreate wires the toolbar, the button and the pager, and registers this activity as
 * both the click listener and the page-change listener. From then on, onPageSelected keeps the
 * indicator, the page animation and the button label in step with the page shown, whether it was
 * reached by swiping or by the button. The toolbar arrow and the system back key both end in
 * onBackPressed, so they share its exit animation.
 */
package com.learn.draw.sub.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import adapters.TutorialPagerAdapter
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.RadiosView
import com.umeng.analytics.MobclickAgent

class TutorialActivity : AppCompatActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var radios: RadiosView? = null
    private var adapter: TutorialPagerAdapter? = null

    private var nextButton: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The light status bar flag asks for dark status-bar icons, to suit a light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_tutorial)

        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setTitle(R.string.tutorial_title)
        nextButton = findViewById(R.id.next)
        nextButton?.setOnClickListener(this)

        // This has to come before the supportActionBar!! calls below, which would throw on a null
        // action bar.
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        val arrow = ContextCompat.getDrawable(this, R.drawable.ic_back)
        supportActionBar!!.setHomeAsUpIndicator(arrow)
        toolbar.setNavigationOnClickListener { goBack(this) }

        viewPager = findViewById(R.id.view_pager)
        radios = findViewById(R.id.radios)
        // With four pages, a limit of 3 keeps every other page alive around any current page, so
        // no page is rebuilt while paging.
        viewPager?.offscreenPageLimit = 3
        viewPager?.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager?.addOnPageChangeListener(this)
        adapter = TutorialPagerAdapter(layoutInflater)
        viewPager?.adapter = adapter
        viewPager?.currentItem = 0
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    private fun goBack(activity: TutorialActivity) {
        activity.onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super has finished the activity, so it replaces the default exit
        // animation; 0 means no enter animation.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onClick(v: View?) {
        // Advance to the next page, wrapping back to the first after the last
        val position = viewPager?.currentItem ?: 0
        // Pages 0 to 2 advance by one and page 3, the last, wraps to 0: 2 goes to 3, 3 goes to 0.
        if (position < 3) {
            viewPager?.currentItem = position + 1
        } else {
            viewPager?.currentItem = 0
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The count of 4 has to match the last index, 3, that onClick and the label below assume.
        radios?.setSelectedIndex(position, 4)
        adapter?.playAnimationAt(position)
        // Only the last page, 3, shows the review label instead of next.
        nextButton?.setText(if (position < 3) R.string.tutorial_next else R.string.tutorial_review)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
