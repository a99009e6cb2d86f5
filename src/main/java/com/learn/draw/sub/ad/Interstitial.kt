/*
 * Names each interstitial placement as an enum entry that holds its own proxy, built from the
 * placement name. The methods pass the application instance, or the caller's activity, through to
 * that proxy.
 */
package com.learn.draw.sub.ad

import androidx.fragment.app.FragmentActivity
import callback.Callback
import com.learn.draw.sub.App

enum class Interstitial(private val proxy: com.ixtafen.ad.proxy.InterstitialProxy) {
    PAGE_SWITCH("PageSwitch"),
    ;

    constructor(adName: String) : this(com.ixtafen.ad.proxy.InterstitialProxy(adName, null))

    fun hasAd() = proxy.hasAd(App.getInstance())

    fun showAd(activity: FragmentActivity, force: Boolean, callback: Callback? = null) = proxy.showAd(activity, force, callback = callback)

    fun hasAd(force: Boolean) = proxy.hasAd(App.getInstance(), force)
}
