package com.ixtafen.proxy.base

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.util.LogUtil
import com.umeng.commonsdk.UMConfigure

/**
 * Stand-in for the maker SDK's com.ixtafen.proxy.base.ProxyBuilder: starts the SDK's services for
 * the app. Analytics are Umeng and Adjust (Firebase analytics is not served); logging turns LogUtil
 * on; the channel callback gets the install channel.
 */
class ProxyBuilder(private val app: Application) {
    private var analytics = false
    private var logging = false
    private var debug = false
    private var channelCallback: ((Boolean, String) -> Unit)? = null

    fun withAnalytics() = apply { analytics = true }

    fun withLogging() = apply { logging = true }

    fun setDebug(debug: Boolean) = apply { this.debug = debug }

    fun setConfigSource(source: EwConfigSDK) = this

    fun onChannel(callback: (init: Boolean, channel: String) -> Unit) = apply { channelCallback = callback }

    fun start() {
        LogUtil.enabled = logging || debug
        if (analytics) {
            UMConfigure.setLogEnabled(debug)
            UMConfigure.preInit(app, app.getString(com.learn.draw.sub.R.string.umeng_appkey), CHANNEL)
            Adjust.onCreate(AdjustConfig(app, app.getString(com.learn.draw.sub.R.string.sdkX_adjustId),
                if (debug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION))
        }
        channelCallback?.invoke(true, CHANNEL)
    }

    companion object {
        const val CHANNEL = "default"
    }
}
