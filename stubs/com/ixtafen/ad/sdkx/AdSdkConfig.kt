package com.ixtafen.ad.sdkx

import ads.AdEventListener
import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.sdkx.LaunchAction

/** Stand-in for the maker SDK's com.ixtafen.ad.sdkx.AdSdkConfig: the settings AdConfig.init takes. */
class AdSdkConfig private constructor(builder: Builder) {
    val appKey: String? = builder.appKey
    val debug: Boolean = builder.debug
    val version: String? = builder.version
    val launchActionHandler: ((AppCompatActivity, LaunchAction) -> Unit)? = builder.launchActionHandler
    val autoLoad: Boolean = builder.autoLoad
    val defaultStrategy: Boolean = builder.defaultStrategy
    val adChecker: (() -> Boolean)? = builder.adChecker
    val adListener: AdEventListener? = builder.adListener

    class Builder {
        internal var appKey: String? = null
        internal var debug = false
        internal var version: String? = null
        internal var launchActionHandler: ((AppCompatActivity, LaunchAction) -> Unit)? = null
        internal var autoLoad = false
        internal var defaultStrategy = false
        internal var adChecker: (() -> Boolean)? = null
        internal var adListener: AdEventListener? = null

        fun setAppKey(appKey: String, debug: Boolean) = apply { this.appKey = appKey; this.debug = debug }

        fun setVersion(version: String) = apply { this.version = version }

        fun setLaunchActionHandler(handler: (AppCompatActivity, LaunchAction) -> Unit) = apply { launchActionHandler = handler }

        fun enableAutoLoad() = apply { autoLoad = true }

        fun useDefaultStrategy() = apply { defaultStrategy = true }

        fun setAdChecker(checker: () -> Boolean) = apply { adChecker = checker }

        fun setAdListener(listener: AdEventListener) = apply { adListener = listener }

        fun build() = AdSdkConfig(this)
    }
}
