package com.ixtafen.event

import android.content.Context
import com.ixtafen.util.LogUtil
import com.umeng.analytics.MobclickAgent

/**
 * Stand-in for the maker SDK's com.ixtafen.event.EwEventSDK: the app's event and revenue loggers.
 * Each event goes to Umeng analytics.
 */
class EwEventSDK private constructor(private val kind: String) {

    fun logEvent(context: Context, name: String, params: Map<String, Any?>) {
        LogUtil.log("EwEventSDK", kind, name, params)
        val values = HashMap<String, Any>()
        for ((k, v) in params) if (v != null) values[k] = v
        MobclickAgent.onEventObject(context, name, values)
    }

    companion object {
        private val eventLogger = EwEventSDK("event")
        private val revenueLogger = EwEventSDK("revenue")

        @JvmStatic
        fun getEventLogger(): EwEventSDK = eventLogger

        @JvmStatic
        fun getRevenueLogger(): EwEventSDK = revenueLogger
    }
}
