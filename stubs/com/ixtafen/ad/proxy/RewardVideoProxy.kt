package com.ixtafen.ad.proxy

import android.content.Context
import android.os.Handler
import android.os.Looper
import callback.Callback

/**
 * Stand-in for the maker SDK's rewarded-video slot (in com.ixtafen.ad.proxy), named by [adName].
 * No video plays: a video the user asks for counts as watched to the end, so showAd() returns
 * true and then (on the main thread, after the caller has noted the pending reward) reports the
 * reward to the callback.
 */
class RewardVideoProxy(val adName: String, val extra: Any?) {

    /** Whether a video is ready. */
    fun hasAd(context: Context): Boolean = true

    /** Shows the video; true if it started. */
    fun showAd(context: Context, force: Boolean, callback: Callback?): Boolean {
        Handler(Looper.getMainLooper()).post { callback?.onResult(true) }
        return true
    }
}
