/*
 * Each enum entry wraps a reward-video proxy built from its ad name. showAd always hands the proxy
 * the application instance and true, with no activity.
 */
package com.learn.draw.sub.ad

import callback.Callback
import com.learn.draw.sub.App

enum class RewardVideo(private val proxy: com.ixtafen.ad.proxy.RewardVideoProxy) {
    UNLOCK_STICKER("\u89e3\u9501\u8d34\u7eb8"),
    UNLOCK_PIC("\u89e3\u9501\u56fe\u7247"),
    ;

    constructor(adName: String) : this(com.ixtafen.ad.proxy.RewardVideoProxy(adName, null))

    fun hasAd() = proxy.hasAd(App.getInstance())

    fun showAd(callback: Callback? = null) = proxy.showAd(App.getInstance(), true, callback)

}
