package com.ixtafen.ad.sdkx

import ads.AdEventListener
import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.sdkx.LaunchAction

/**
 * Stand-in for the maker SDK's com.ixtafen.ad.sdkx.AdSdkConfig: the settings AdConfig.init takes. No
 * ad is loaded here, so none of them is kept.
 */
class AdSdkConfig private constructor() {

    class Builder {
        fun setAppKey(appKey: String, debug: Boolean) = this

        fun setVersion(version: String) = this

        fun setLaunchActionHandler(handler: (AppCompatActivity, LaunchAction) -> Unit) = this

        fun enableAutoLoad() = this

        fun useDefaultStrategy() = this

        fun setAdChecker(checker: () -> Boolean) = this

        fun setAdListener(listener: AdEventListener) = this

        fun build() = AdSdkConfig()
    }
}
