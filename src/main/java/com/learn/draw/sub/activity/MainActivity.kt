/*
 * Runs the app's main screen: a left drawer plus three tabs tagged "library", "training" and
 * "mine", whose fragments are later found by those tags so that updates can be pushed into them.
 * onCreate sets up the drawer fragment and tabs, then billing with a revenue-logging listener, the
 * sync calls, a receiver for training broadcasts, the rate dialog and a persisted visit counter.
 * Sync callbacks go through the main-looper handler before they touch the library fragment.
 * Parameters handed over by the base activity are handled in handleActivityReceivedParam, which
 * refreshes tabs by flag and then shows the rate dialog or an interstitial. Purchase results come
 * back through BillingCallback and open a result dialog.
 */
package com.learn.draw.sub.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.SkuDetails
import com.ixtafen.ad.base.AdConfig
import com.ixtafen.billing.BillingCallback
import com.ixtafen.billing.BillingListener
import com.ixtafen.billing.BillingManager
import com.ixtafen.billing.Sku
import com.ixtafen.dialog.rate.RateDialog
import com.ixtafen.event.EwEventSDK
import com.ixtafen.shared_preferences.Prefs
import com.ixtafen.transmit.TransmitActivity
import com.ixtafen.util.DebugUtil
import com.ixtafen.util.LinkUtil
import com.ixtafen.util.LogUtil
import com.learn.draw.sub.R
import com.learn.draw.sub.ad.Interstitial
import androidx.fragment.app.FragmentTabHost
import com.umeng.analytics.MobclickAgent

import app.CloudSync
import app.ConfigInitializer
import app.CoverSync
import app.dialog.CompleteDialog
import app.dialog.SubscribeResultDialog
import app.dialog.WordTrainingDescDialog
import app.drawer.BaseHomeFragment
import app.drawer.HomeFragment
import app.drawer.LeftMenuFragment
import app.drawer.MineFragment
import app.drawer.TrainAiFragment
import app.drawer.TrainingFragment
import app.export.SkuIds
import x3.DialogListener
import data.repository.TrainAiRepository
import settings.AppSettings
import update.UpdateChecker

class MainActivity : TransmitActivity(),
    BaseHomeFragment.FragmentListener, DialogListener, BillingCallback, CoverSync.SyncListener {

    private var drawerLayout: DrawerLayout? = null
    private var drawerFragment: LeftMenuFragment? = null
    private var tabHost: FragmentTabHost? = null
    private var uiHandler: Handler? = null
    /**
     * Starts true and changes only when action code 14 starts the weekly trial purchase;
     * onPurchaseSuccess reads it to pick which status dialog to show.
     */
    private var trialAvailable = true
    private var rateDialog: RateDialog? = null
    /**
     * -1 means no back press has been recorded yet; onBackPressed uses it for the two-second
     * double-press exit.
     */
    private var lastBackPressTime = -1L
    /**
     * Registered in onCreate and unregistered either by the double-back exit or by onDestroy; the
     * exit path nulls it, so onDestroy skips a second unregister.
     */
    private var trainingReceiver: TrainingActionReceiver? = null

    /**
     * Returns without action when no fragment is tagged "library"; it also does nothing if
     * uiHandler has not yet been created in onCreate, because the post is null-safe.
     */
    override fun onPicsUpdated() {
        val fragment = supportFragmentManager.findFragmentByTag("library") ?: return
        uiHandler?.post { refreshLibraryTab(fragment) }
    }

    override fun onChosenUpdated() {
        val fragment = supportFragmentManager.findFragmentByTag("library") ?: return
        uiHandler?.post { updateLibraryTab(fragment) }
    }

    override fun onSubjectsUpdated() {
        val fragment = supportFragmentManager.findFragmentByTag("library") ?: return
        uiHandler?.post { resetLibraryTab(fragment) }
    }

    /**
     * Index 0 is the library tab, because onCreate adds that tab first.
     */
    fun resetToFirstTab() {
        tabHost?.currentTab = 0
    }

    /**
     * The count fetch always runs; training ids are uploaded only when uploads are enabled, one
     * CloudSync call per id, each converted to Long.
     */
    private fun uploadPendingRecords() {
        CloudSync.fetchCountAsync()
        if (AppSettings.isUploadEnabled()) {
            val ids = TrainAiRepository().getTrainingIds()
            ids.forEach { CloudSync.uploadById(it.toLong()) }
        }
    }

    /**
     * Each call builds a new toggle and adds another drawer listener; syncState matches the icon
     * to the drawer's current state, and the listener keeps it in step as the drawer slides.
     * drawerLayout must already be set, which onCreate does before any tab is added.
     */
    override fun onToolbarAttached(toolbar: Toolbar) {
        val drawerToggle = ActionBarDrawerToggle(
            this, this.drawerLayout, toolbar,
            R.string.open_drawer, R.string.close_drawer
        )
        drawerToggle.syncState()
        supportActionBar?.setHomeAsUpIndicator(
            ContextCompat.getDrawable(this, R.drawable.ic_menu)
        )
        this.drawerLayout?.addDrawerListener(drawerToggle)
    }

    // Menu actions dispatched from the drawer, keyed by item id
    override fun onDialogAction(code: Int): Boolean {
        // Codes 18 and 27 both run the same update check. Code 14 records trial availability
        // before it starts the weekly purchase tagged "freetrial". Unknown codes also return true,
        // so every code is reported as handled.
        when (code) {
            18 -> UpdateChecker.check(this, "1.3.8")
            15 -> BillingManager.instance()?.purchase(this, SkuIds.monthly(), null, this)
            14 -> {
                trialAvailable = BillingManager.isFreeTrialAvailable()
                BillingManager.instance()?.purchase(this, SkuIds.weekly(), "freetrial", this)
            }
            17 -> BillingManager.instance()?.restore(this)
            16 -> BillingManager.instance()?.purchase(this, SkuIds.yearly(), null, this)
            27 -> UpdateChecker.check(this, "1.3.8")
            26 -> LinkUtil.open(this, DebugUtil.getFeedbackUrl())
            23 -> CompleteDialog(this).show()
            else -> return true
        }
        return true
    }

    /**
     * Opens only when the left drawer is closed; any exception thrown by openDrawer is swallowed.
     */
    fun openDrawer() {
        if (drawerLayout != null && !drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
            try {
                drawerLayout?.openDrawer(Gravity.LEFT)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Accepts every Sku without further checks.
     */
    override fun isValidPurchase(sku: Sku): Boolean {
        return true
    }

    override fun onSubscribeError(result: Int) {
        SubscribeResultDialog(this).showError(result).show()
    }

    /**
     * Tracks one attribution event for each of the three plan skus; other skus track nothing.
     * Status 1 is shown for a subscription bought with no trial available, and status 3 otherwise.
     * Example: a weekly purchase started by code 14 while a trial is available leaves
     * trialAvailable true, so status 3 is shown. The drawer tip is then enabled, and
     * onDialogDismissed turns it off again.
     */
    override fun onPurchaseSuccess(sku: Sku) {
        if (sku == SkuIds.weekly()) {
            Adjust.trackEvent(AdjustEvent("8jq3kp"))
        } else if (sku == SkuIds.monthly()) {
            Adjust.trackEvent(AdjustEvent("ehp7n4"))
        } else if (sku == SkuIds.yearly()) {
            Adjust.trackEvent(AdjustEvent("jbbuct"))
        }
        if (sku.isSubscription() && !trialAvailable) {
            SubscribeResultDialog(this).showStatus(1).show()
        } else {
            SubscribeResultDialog(this).showStatus(3).show()
        }
        if (drawerFragment != null) {
            drawerFragment!!.setTipEnabled(true)
        }
    }

    fun onDialogDismissed() {
        if (drawerFragment != null) {
            drawerFragment!!.setTipEnabled(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdkVersion = Build.VERSION.SDK_INT
        // Replaces every system UI flag with the light-status-bar flag alone, which asks for dark
        // status bar icons.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_main)

        // The reference is kept so that purchase and dismiss handlers can toggle the drawer tip;
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
        drawerFragment = LeftMenuFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.drawer, drawerFragment!!)
            .commitAllowingStateLoss()

        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

        tabHost = findViewById<FragmentTabHost>(android.R.id.tabhost)
        // setup must come before addTab; tab fragments are placed in R.id.content.
        tabHost?.setup(this, supportFragmentManager, R.id.content)
        tabHost?.tabWidget?.showDividers = LinearLayout.SHOW_DIVIDER_NONE

        AdConfig.init(this)
        // The store price is used when available: priceAmountMicros 2990000 becomes 2.99 in the
        // store's currency. When there is no BillingManager instance, details is null and the
        // sku's own price is logged as "USD".
        BillingManager.initialize(this, SkuIds.allSkus(), true, null, object : BillingListener {
            override fun onSkuLoaded(sku: Sku) {
                val details = BillingManager.instance()?.let { it.getSkuDetails(sku.getSkuId()) as SkuDetails }
                val value: Double
                val currency: String
                if (details != null) {
                    value = details.priceAmountMicros / 1000000.0
                    currency = details.priceCurrencyCode
                } else {
                    value = sku.getPrice()
                    currency = "USD"
                }
                EwEventSDK.getRevenueLogger().logEvent(
                    this@MainActivity, "revenue",
                    mapOf(
                        "type" to (if (sku.isInApp()) "inapp" else "subs"),
                        "currency" to currency,
                        "amount" to value,
                        "source" to sku.getSkuId()
                    )
                )
            }
        })

        // These tab tags are the strings that findFragmentByTag uses everywhere in this class, and
        // the adding order makes "library" index 0.
        val tabHome = tabHost?.newTabSpec("library")
        // A fresh indicator is inflated for each tab, because one view can have only one parent.
        var indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null)
        indicator.findViewById<ImageView>(R.id.img).setImageResource(R.drawable.selector_tab_gallery)
        indicator.findViewById<TextView>(R.id.text).setText(R.string.main_gallery)
        if (tabHome != null) {
            tabHost?.addTab(tabHome.setIndicator(indicator), HomeFragment::class.java, null)
        }

        val tabTraining = tabHost?.newTabSpec("training")
        indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null)
        indicator.findViewById<ImageView>(R.id.img).setImageResource(R.drawable.selector_tab_training)
        indicator.findViewById<TextView>(R.id.text).setText(R.string.main_training)
        if (tabTraining != null) {
            tabHost?.addTab(tabTraining.setIndicator(indicator), TrainAiFragment::class.java, null)
        }

        val tabMine = tabHost?.newTabSpec("mine")
        indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null)
        indicator.findViewById<ImageView>(R.id.img).setImageResource(R.drawable.selector_tab_home)
        indicator.findViewById<TextView>(R.id.text).setText(R.string.main_studio)
        if (tabMine != null) {
            tabHost?.addTab(tabMine.setIndicator(indicator), MineFragment::class.java, null)
        }

        tabHost?.currentTab = 0

        // The listener is installed only while the description has not been shown;
        // showTrainingDescOnTab checks the preference again, so the dialog appears once even
        // though the listener stays attached.
        if (Prefs.getBoolean(this, "show_train_desc", true)) {
            tabHost?.setOnTabChangedListener { tabId: String? ->
                showTrainingDescOnTab(
                    this,
                    tabId
                )
            }
        }

        // Created before the sync calls below, so callbacks they cause can post; any callback
        // arriving before this point is dropped.
        uiHandler = Handler(Looper.getMainLooper())
        CoverSync.fetchConfig(this)
        CloudSync.checkVersion()
        ConfigInitializer.loadCounts()
        uploadPendingRecords()
        trainingReceiver = TrainingActionReceiver()
        val intentFilter = IntentFilter().apply {
            // Each of the three actions must match a branch in TrainingActionReceiver.onReceive;
            // an action added here without a branch is ignored.
            addAction("com.training.ai.upload_action")
            addAction("com.training.ai.skip_action")
            addAction("com.train.ai.upload_action")
        }
        // From Android 14 on, receivers registered at runtime must declare whether they are
        // exported; RECEIVER_EXPORTED also accepts broadcasts sent by other apps.
        if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(trainingReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(trainingReceiver, intentFilter)
        }

        rateDialog = RateDialog.Builder()
            .setStars(3)
            .setCancelable(true)
            .setAppKey(this, "YOUR_RATE_APP_KEY", true)
            .create(object : RateDialog.OnRateListener {
                // The star count is written to both AppSettings and Prefs, so the reload below
                // restores it on the next launch.
                override fun onRated(stars: Int) {
                    EwEventSDK.getEventLogger().logEvent(
                        this@MainActivity, "button_click",
                        mapOf("button_id" to "rate", "flags" to stars)
                    )
                    AppSettings.rateStarCount = stars
                    Prefs.putInt(this@MainActivity, "rateStarCount", stars)
                }
            })
        // A transparent window background lets the dialog's own layout set its visible shape.
        rateDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Counters are loaded from Prefs into AppSettings, with 0 when a key has never been
        // written.
        AppSettings.saveCount = Prefs.getInt(this, "saveCount", 0)
        AppSettings.rateStarCount = Prefs.getInt(this, "rateStarCount", 0)
        AppSettings.allTime = Prefs.getInt(this, "allTime", 0)
        AppSettings.allDay = Prefs.getInt(this, "allDay", 0)
        AppSettings.showRateDialogCount = Prefs.getInt(this, "ShowRateDialogCount", 0)
        AppSettings.firstLogOnDay = Prefs.getLong(this, "firstLogOnDay", 0)
        if (DebugUtil.isDebug()) {
            Log.d("LDJ", "(System.currentTimeMillis() - AppConfig.firstLogOnDay) / 1000 / 3600 / 24 > 1==" + (System.currentTimeMillis() - AppSettings.firstLogOnDay) / 1000 / 3600 / 24)
        }
        // Float division gives fractional days. Because firstLogOnDay is reset on each counted
        // visit, allDay counts visits at least 24 hours apart, not calendar days. Example: the
        // first launch has stamp 0, so allDay goes to 1 and the stamp is set; a launch 20 h later
        // gives 0.83 and no change; a launch 30 h after the stamp gives 1.25, so allDay becomes 2
        // and the stamp resets.
        val daysSinceFirstLog = (System.currentTimeMillis() - AppSettings.firstLogOnDay) / 1000f / 3600 / 24
        if (AppSettings.firstLogOnDay == 0L || daysSinceFirstLog >= 1) {
            AppSettings.allDay = AppSettings.allDay + 1
            AppSettings.firstLogOnDay = System.currentTimeMillis()
            Prefs.putInt(this, "allDay", AppSettings.allDay)
            Prefs.putLong(this, "firstLogOnDay", AppSettings.firstLogOnDay)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when the double-back exit has already unregistered the receiver and cleared the
        // field.
        trainingReceiver?.let { unregisterReceiver(it) }
        trainingReceiver = null
    }

    override fun handleActivityReceivedParam() {
        LogUtil.log("MainActivityTag", "handleActivityReceivedParam", hasFlag(512), getLongParam("wid"))
        // Picture changes refresh both the library and the studio tab
        if (hasFlag(256) || hasFlag(512) || hasFlag(2048) || hasFlag(4096)) {
            val tabFragment = supportFragmentManager.findFragmentByTag("library")
            if (tabFragment is HomeFragment) {
                tabFragment.refreshPictures()
            }
            val mineTabFragment = supportFragmentManager.findFragmentByTag("mine")
            if (mineTabFragment is MineFragment) {
                mineTabFragment.refreshByCommand()
            }
        } else if (hasFlag(8192)) {
            val tabFragment = supportFragmentManager.findFragmentByTag("mine")
            if (tabFragment is MineFragment) {
                tabFragment.refreshByCommand()
            }
        } else if (hasFlag(64)) {
            val packId = getLongParam("tid")
            val trainingFragment = supportFragmentManager.findFragmentByTag("training")
            if (trainingFragment is TrainingFragment) {
                trainingFragment.reloadAndScrollTo(packId)
            }
        } else if (hasFlag(32)) {
            val packId = getLongParam("tid")
            val trainingFragment = supportFragmentManager.findFragmentByTag("training")
            if (trainingFragment is TrainAiFragment) {
                trainingFragment.refreshForId(packId)
            }
        }
        // A pending return-to-main mark is used up with no popup or ad; otherwise flag 16384 shows
        // the rate dialog, and its absence shows the page-switch interstitial.
        if (AppSettings.isReturnToMain()) {
            AppSettings.setReturnToMain(false)
        } else {
            if (DebugUtil.isDebug()) {
                Log.d("LDJ", "hasFlag(StaticCode.FLAG_SHOW_RATE)==" + hasFlag(16384))
            }
            if (hasFlag(16384)) {
                EwEventSDK.getEventLogger().logEvent(this, "popup_window", mapOf("popup_id" to "rate"))
                rateDialog?.show()
            } else {
                Interstitial.PAGE_SWITCH.showAd(this, true)
            }
        }
        // Cleared last, so the same flags are not handled again on a later call.
        clearReceivedParam()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.log("MainActivityTag", "onNewIntent", hasFlag(512))
    }

    override fun onBackPressed() {
        // An open drawer takes the back press, so the exit timer is neither checked nor started.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
            closeDrawer()
            return
        }
        // Example: presses at t=0 and t=1500 ms exit; presses at t=0 and t=2500 ms show the toast
        // again and restart the timer.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000 && lastBackPressTime != -1L) {
            if (trainingReceiver != null) {
                // The receiver is unregistered and nulled before System.exit ends the process, so
                // onDestroy, if it runs, will not unregister it again.
                unregisterReceiver(trainingReceiver)
            }
            trainingReceiver = null
            finish()
            System.exit(0)
        } else {
            Toast.makeText(this, R.string.exit_confirm, Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.log("MainActivityTag", "onActivityResult", hasFlag(512))
    }

    fun closeDrawer() {
        // closeDrawers closes every drawer, but it is attempted only while the left drawer is
        // open.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout?.closeDrawers()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume and onPause must stay paired so the analytics agent records session time.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Registered in onCreate, so it runs on the main thread. Every action needs a long "tid"
     * extra; the default of -1 marks it as missing, and such broadcasts are ignored.
     */
    private inner class TrainingActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            // The two "training.ai" actions apply CoverSync draw and word filters; the "train.ai"
            // action uploads the id through CloudSync, as uploadPendingRecords does.
            when (action) {
                "com.training.ai.upload_action" -> {
                    val tid = intent.getLongExtra("tid", -1)
                    if (tid != -1L) {
                        CoverSync.applyDrawFilterById(tid)
                    }
                }
                "com.training.ai.skip_action" -> {
                    val tid = intent.getLongExtra("tid", -1)
                    if (tid != -1L) {
                        CoverSync.applyWordFilterById(tid)
                    }
                }
                "com.train.ai.upload_action" -> {
                    val tid = intent.getLongExtra("tid", -1)
                    if (tid != -1L) {
                        CloudSync.uploadById(tid)
                    }
                }
            }
        }
    }

    /**
     * These helpers cast without checks, so a fragment tagged "library" that is not a HomeFragment
     * would throw ClassCastException.
     */
    companion object {
        private fun refreshLibraryTab(fragment: Fragment) {
            (fragment as HomeFragment).addNewPictures()
        }

        private fun resetLibraryTab(fragment: Fragment) {
            (fragment as HomeFragment).refreshSubjects()
        }

        private fun updateLibraryTab(fragment: Fragment) {
            (fragment as HomeFragment).refreshChosenPictures()
        }

        private fun showTrainingDescOnTab(activity: MainActivity, tabId: String?) {
            // The preference is cleared right after showing, so the description appears at most
            // once across launches.
            if ("training" == tabId && Prefs.getBoolean(activity, "show_train_desc", true)) {
                WordTrainingDescDialog(activity).show()
                Prefs.putBoolean(activity, "show_train_desc", false)
            }
        }
    }

    // Refreshes the library and studio tabs after a work with the given id changed
    fun dispatchFragmentUpdate(flag: Int, wid: Long) {
        // Either lookup may be null when that tab's fragment does not exist yet; the null checks
        // then skip that tab.
        val homeTab = supportFragmentManager.findFragmentByTag("library")
        val mineTab = supportFragmentManager.findFragmentByTag("mine")
        // 2001 refreshes both tabs, 2002 the library only and 2003 the studio's collected list
        // only. 2004 updates the one picture in the library as well as the studio. Any other flag
        // does nothing.
        when (flag) {
            2001 -> {
                if (homeTab != null) {
                    (homeTab as HomeFragment).refreshPictures()
                }
                if (mineTab != null) {
                    (mineTab as MineFragment).refreshCollected(wid)
                }
            }
            2002 -> {
                if (homeTab != null) {
                    (homeTab as HomeFragment).refreshPictures()
                }
            }
            2003 -> {
                if (mineTab != null) {
                    (mineTab as MineFragment).refreshCollected(wid)
                }
            }
            2004 -> {
                if (homeTab != null) {
                    (homeTab as HomeFragment).onPictureUpdated(wid)
                }
                if (mineTab != null) {
                    (mineTab as MineFragment).refreshCollected(wid)
                }
            }
        }
    }
}
