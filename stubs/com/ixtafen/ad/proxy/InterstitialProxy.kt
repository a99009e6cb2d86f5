package com.ixtafen.ad.proxy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import callback.Callback

/**
 * Stand-in for the maker SDK's interstitial ad slot (in com.ixtafen.ad.proxy), named by [adName].
 * No ad is ever loaded: hasAd() reports none and showAd() shows none, so it returns false and the
 * callback is not called.
 */
class InterstitialProxy(val adName: String, val extra: Any?) {

    /** Whether an ad is ready. */
    fun hasAd(context: Context, force: Boolean = false): Boolean = false

    /** Shows the ad; true if one was shown. */
    fun showAd(activity: FragmentActivity, force: Boolean, callback: Callback?): Boolean = false
}
