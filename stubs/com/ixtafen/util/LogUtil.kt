package com.ixtafen.util

import android.util.Log

/** Stand-in for the maker SDK's com.ixtafen.util.LogUtil: debug log lines, on once the SDK starts with logging. */
object LogUtil {
    var enabled = false

    fun log(tag: String, vararg values: Any?) {
        if (enabled) Log.d(tag, values.joinToString(" "))
    }
}
