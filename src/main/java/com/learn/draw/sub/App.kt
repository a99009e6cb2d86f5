/*
 * Sets up the application process: MultiDex is installed when the base context attaches, then
 * onCreate records the singleton, runs the SafeDK hook, starts the proxy, configures the ad SDK,
 * locale settings and native ads, and opens the database last. The ad SDK receives callbacks into
 * this class: launch actions go to handleLaunchAction, the ad checker to canShowAds, and revenue
 * events to AdListener.
 */
package com.learn.draw.sub

import ads.AdEventListener
import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDex
import app.ConfigInitializer
import com.ixtafen.ad.base.AdConfig
import com.ixtafen.ad.base.AdType
import com.ixtafen.ad.sdkx.AdSdkConfig
import com.ixtafen.billing.BillingManager
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.nativead.NativeAdSdk
import com.ixtafen.proxy.base.ProxyBuilder
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.util.DebugUtil
import com.learn.draw.sub.database.dao.DaoMaster
import com.learn.draw.sub.database.dao.DaoSession
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import java.util.Locale
import kotlin.system.exitProcess
import revenue.AdRevenueReporter
import settings.AppSettings
import storage.DatabaseHelper

class App : Application() {


    private lateinit var daoMaster: DaoMaster
    /**
     * Null until onCreate has reached initDatabase, so callers running during SDK setup
     * get null.
     */
    var daoSession: DaoSession? = null
        private set
    private lateinit var database: SQLiteDatabase
    /**
     * Opens a writable database through a helper named "drawAI" and derives one DaoSession from
     * it; the database and master stay in fields.
     */
    private fun initDatabase(){
        val databaseHelper = DatabaseHelper(this, "drawAI")
        database = databaseHelper.writableDatabase
        daoMaster = DaoMaster(database)
        daoSession = daoMaster.newSession()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this)
    }

    override fun onCreate() {
        // Assigned before DexBridge and super.onCreate, so anything those calls or the SDK setup
        // below trigger can already reach getInstance.
        instances = this
        // SafeDK 注入的启动钩子
        Logger.d("SafeDK|SafeDK: App> Lcom/learn/draw/sub/App;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()

        // The onChannel callback passes the init value and channel it receives on to DebugUtil,
        // with the debug flag off.
        ProxyBuilder(this)
            .withAnalytics()
            .withLogging()
            .setDebug(false)
            .setConfigSource(EwConfigSDK.getConfigSource())
            .withAnalytics()
            .onChannel { init, channel ->
                DebugUtil.init(this, init, channel, false, null, null)
            }
            .start()

        // The checker and launch handler are lambdas the SDK calls later, so they read billing and
        // settings state when called, not at setup.
        AdConfig.init(
            this, AdSdkConfig.Builder()
                .setAppKey("YOUR_AD_APP_ID", true)
                .setVersion("1.30.24")
                .setLaunchActionHandler { activity, action ->
                    handleLaunchAction(activity, action)
                }
                .enableAutoLoad()
                .useDefaultStrategy()
                .setAdChecker {
                    canShowAds()
                }
                .setAdListener(
                    AdListener(this)
                ) //广告监听器
                .build()
        )
        // Language is stored lower-cased and country upper-cased from the default locale, so a
        // default of en_US gives en and US.
        AppSettings.run {
            setLanguage(Locale.getDefault().language.lowercase(Locale.getDefault()))
            setCountry(Locale.getDefault().country.uppercase(Locale.getDefault()))
        }

        NativeAdSdk.setParam("ixtafenAppId", "YOUR_IXTAFEN_APP_ID")
        ConfigInitializer.initialize(this)
        initDatabase()
    }

    companion object {
        /**
         * Reading this through getInstance before onCreate assigns it throws
         * UninitializedPropertyAccessException, as with any unset lateinit property.
         */
        private lateinit var instances: App

        /**
         * The running App, set first thing in onCreate.
         */
        @JvmStatic
        fun getInstance(): App = instances

        private fun handleLaunchAction(activity: AppCompatActivity, action: LaunchAction) {
            // Only SHOW_POLICY is acted on, ending the whole process with status 0; every other
            // action is ignored.
            if (action == LaunchAction.SHOW_POLICY){
                exitProcess(0)
            }
        }
    }

    /**
     * True when any one of the subscription, purchase or ad-free checks is true, evaluated left to
     * right with short-circuiting.
     */
    private fun canShowAds(): Boolean {
        val billing = BillingManager
        return billing.isSubscribed() || billing.isPurchased() || AppSettings.isAdFree()
    }

    class AdListener(private val app: App) : AdEventListener {
        override fun onAdRevenue(
            adType: AdType,
            adProvider: String,
            revenue: Double,
            adCurrency: String,
            adUnit: String,
            bid: Any?
        ) {
            // Banner events also hand their bid to trackBanner first; every type is then reported
            // with its value and the label applovin.
            if (adType == AdType.BANNER) {
                AdRevenueReporter.trackBanner(bid)
            }
            AdRevenueReporter.report(app, revenue, adCurrency, adProvider, adType.value, adUnit, "applovin")
        }

        /**
         * These remaining callbacks are empty, so clicks, closes, failures, loads and shows have
         * no effect here.
         */
        override fun onAdClicked(name: String?, adType: AdType) {
        }

        override fun onAdClosed(name: String?, adType: AdType) {
        }

        override fun onAdFailed(name: String?, adType: AdType) {
        }

        override fun onAdLoaded(name: String?, adType: AdType) {
        }

        override fun onAdShown(name: String?, adType: AdType) {
        }

    }

}
