package com.safedk.android.utils

import android.util.Log

/** Stand-in for SafeDK's com.safedk.android.utils.Logger, the log its injected hooks write to. */
object Logger {
    @JvmStatic
    fun d(message: String) {
        Log.d("SafeDK", message)
    }
}
