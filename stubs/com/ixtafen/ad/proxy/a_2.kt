package com.ixtafen.ad.proxy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import callback.Callback

/**
 * Stand-in for the maker SDK's interstitial ad slot (obfuscated com.ixtafen.ad.proxy.a_2), named by
 * [adName]. No ad is ever loaded: b() reports none and d() shows none, so it returns false and the
 * callback is not called.
 */
@Suppress("ClassName")
class a_2(val adName: String, val extra: Any?) {

    /** Whether an ad is ready. */
    fun b(context: Context, force: Boolean = false): Boolean = false

    /** Shows the ad; true if one was shown. */
    fun d(activity: FragmentActivity, force: Boolean, callback: Callback?): Boolean = false
}
