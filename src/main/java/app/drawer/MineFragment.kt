/*
 * Shows the user's own section as a two-page pager: page 0 lists works through WorkListFragment
 * and page 1 lists collected pictures through CollectedPicsFragment. Each page has a custom tab
 * made of an icon and a title. createContentView inflates the layout and binds the pager, tabs and
 * ad card, and onPreViewCreated then wires pages and tabs through those fields. refreshByCommand
 * and refreshCollected pass refresh requests on to the two child fragments. A click on the ad card
 * logs an event and shows the card ad.
 */
package app.drawer

import ads.CardAd
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixtafen.event.EwEventSDK
import com.ixtafen.transmit.TransmitActivity
import com.google.android.material.tabs.TabLayout
import com.learn.draw.sub.R

class MineFragment : BaseHomeFragment(), View.OnClickListener {
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var adCard: ConstraintLayout? = null
    private var pagerAdapter: FragmentStatePagerAdapter? = null

    // 作品列表
    private var worksFragment: WorkListFragment? = null

    // 收藏的图片
    private var collectedFragment: CollectedPicsFragment? = null
    /**
     * Holds the pages in tab order; getItem indexes it directly, so its order must match the rows
     * of tab icons and titles in onPreViewCreated.
     */
    private var fragments: ArrayList<Fragment>? = null
    override fun shouldSetupToolbar(): Boolean {
        return false
    }

    override fun onPreViewCreated() {
        // A limit of 2 keeps both pages attached while the other is shown, so neither list is
        // rebuilt on each swipe.
        viewPager?.offscreenPageLimit = 2

        fragments = ArrayList()
        // The child fragments are created once and reused, so refreshByCommand keeps reaching the
        // same instances even if this setup runs again and builds a fresh list.
        if (worksFragment == null) {
            worksFragment = WorkListFragment()
        }
        tabLayout?.addTab(tabLayout!!.newTab())
        fragments?.add(worksFragment!!)
        if (collectedFragment == null) {
            collectedFragment = CollectedPicsFragment()
        }
        tabLayout?.addTab(tabLayout!!.newTab())
        fragments?.add(collectedFragment!!)
        // The child fragment manager makes the pages belong to this fragment; getCount is fixed at
        // 2, matching the two entries added above.
        pagerAdapter = object : FragmentStatePagerAdapter(getChildFragmentManager()) {
            override fun getItem(i: Int): Fragment {
                return fragments!![i]
            }

            override fun getCount(): Int {
                return 2
            }
        }
        viewPager?.adapter = pagerAdapter
        tabLayout?.setupWithViewPager(viewPager)

        // Each row is {drawable, string} for one tab, in the same order as the fragments list.
        val arr = arrayOf(
            intArrayOf(R.drawable.selector_tab_works, R.string.mine_works),
            intArrayOf(R.drawable.selector_tab_collected, R.string.mine_collect)
        )

        for (i in arr.indices) {
            val p = arr[i]
            val v =
                LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null, false)

            val icon = v.findViewById<ImageView>(R.id.tab_icon)
            val title = v.findViewById<TextView>(R.id.tab_title)
            icon.setImageResource(p[0])
            title.setText(p[1])

            // The custom views are set only after setupWithViewPager has filled the tabs from the
            // adapter, so they land on the tabs that remain.
            tabLayout?.getTabAt(i)?.setCustomView(v)
        }
        // Opens on the works page without a scroll animation.
        viewPager?.setCurrentItem(0, false)

    }

    override fun createContentView(): View? {
        val v: View? = getInflater()?.inflate(R.layout.fragment_mine, null)
        // These fields must be filled here before onPreViewCreated runs; while they are null, its
        // safe calls skip the pager and tab setup.
        viewPager = v?.findViewById<View>(R.id.pager) as ViewPager
        tabLayout = v?.findViewById<View>(R.id.tabs) as TabLayout
        adCard = v?.findViewById<View>(R.id.adcard) as ConstraintLayout
        adCard!!.setOnClickListener(this)
        // The ad card is hidden unless CardAd reports an ad, so onClick can only be reached while
        // one is available.
        v!!.findViewById<View>(R.id.adcard).setVisibility(
            if (CardAd.hasAd()) View.VISIBLE else View.GONE
        )
        return v
    }

    fun refreshByCommand() {
        val activity: FragmentActivity? = getActivity()
        val transmitActivity: TransmitActivity? = if (activity is TransmitActivity) activity else null
        // Commands arrive only through a TransmitActivity host; under any other activity nothing
        // is refreshed.
        if (transmitActivity == null) {
            return
        }
        // Flags are tested in order and the first match wins. 256 prepends the work from param wid
        // and 512 moves it to the top, and both also reload the collected list. 2048 reloads works
        // and updates picture pid. 4096 or 8192 reload both lists, and 1024 only updates picture
        // pid.
        if (transmitActivity.hasFlag(256)) {
            collectedFragment?.refreshList()
            worksFragment?.prependWork(transmitActivity.getLongParam("wid"))
        } else if (transmitActivity.hasFlag(512)) {
            collectedFragment?.refreshList()
            worksFragment?.moveWorkToTop(transmitActivity.getLongParam("wid"))
        } else {
            if (transmitActivity.hasFlag(2048)) {
                worksFragment?.refreshWorks()
                collectedFragment?.updatePicture(transmitActivity.getLongParam("pid"))
            } else if (transmitActivity.hasFlag(4096) || transmitActivity.hasFlag(8192)) {
                worksFragment?.refreshWorks()
                collectedFragment?.refreshList()
            } else if (transmitActivity.hasFlag(2048) || transmitActivity.hasFlag(4096)) {
                collectedFragment?.refreshList()
            } else if (transmitActivity.hasFlag(1024)) {
                collectedFragment?.updatePicture(transmitActivity.getLongParam("pid"))
            }
        }

    }

    /**
     * Reloads both child lists in full, the same as flags 4096 or 8192 in refreshByCommand.
     */
    fun refreshCollected(pid: Long) {
        collectedFragment?.refreshList()
        worksFragment?.refreshWorks()
    }

    override fun onClick(v: View?) {
        if (v != null) {
            if (v.getId() == R.id.adcard) {
                // Logs ad_call with the card ad id before showing the ad with an empty parameter
                // map.
                EwEventSDK.getEventLogger().logEvent(
                    getContext()!!,
                    "ad_call",
                    mapOf("flags" to "has_ad", "ad_id" to "card")
                )
                CardAd.show(HashMap())
            }
        }
    }
}
