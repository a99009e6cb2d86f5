package com.ixtafen.ad.proxy

import android.content.Context
import android.os.Handler
import android.os.Looper
import callback.Callback

/**
 * Stand-in for the maker SDK's rewarded-video slot (obfuscated com.ixtafen.ad.proxy.b_2), named by
 * [adName]. No video plays: a video the user asks for counts as watched to the end, so d() returns
 * true and then (on the main thread, after the caller has noted the pending reward) reports the
 * reward to the callback.
 */
@Suppress("ClassName")
class b_2(val adName: String, val extra: Any?) {

    /** Whether a video is ready. */
    fun c(context: Context): Boolean = true

    /** Shows the video; true if it started. */
    fun d(context: Context, force: Boolean, callback: Callback?): Boolean {
        Handler(Looper.getMainLooper()).post { callback?.onResult(true) }
        return true
    }
}
