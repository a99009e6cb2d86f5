package com.ixtafen.util

import android.os.Handler
import android.os.Looper

/** Stand-in for the maker SDK's com.ixtafen.util.AppExecutor: runs work on the main thread, later. */
object AppExecutor {
    private val handler = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
