package com.ixtafen.ad.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.ixtafen.ad.sdkx.AdSdkConfig
import com.ixtafen.shared_preferences.Prefs

/**
 * Stand-in for the maker SDK's com.ixtafen.ad.base.AdConfig. It loads and shows no ad and shows no
 * consent screen: when the first activity has started it records the consent and sends the in-app
 * broadcast "APPLOVIN_INITIALIZED", as the SDK does once the user has consented.
 */
class AdConfig private constructor() {

    /** Height in px a banner takes: the standard 50dp. */
    fun getBannerHeight(context: Context): Int = (50 * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        private const val POLICY_KEY = "ixtafen_policy_accepted"
        private val instance = AdConfig()
        private var app: Application? = null

        @JvmStatic
        fun getInstance(): AdConfig = instance

        @JvmStatic
        fun init(app: Application, config: AdSdkConfig) {
            this.app = app
            app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    app.unregisterActivityLifecycleCallbacks(this)
                    // Posted, so the first activity has finished onCreate (and registered its receiver).
                    Handler(Looper.getMainLooper()).post {
                        Prefs.putBoolean(app, POLICY_KEY, true)
                        app.sendBroadcast(Intent("APPLOVIN_INITIALIZED").setPackage(app.packageName))
                    }
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }

        /** Called by each activity that may show ads; nothing to prepare here. */
        @JvmStatic
        fun init(activity: Activity) {
        }

        /** Whether the user has accepted the privacy policy and consent. */
        @JvmStatic
        fun isPolicyAccepted(): Boolean = app?.let { Prefs.getBoolean(it, POLICY_KEY, false) } ?: false
    }
}
