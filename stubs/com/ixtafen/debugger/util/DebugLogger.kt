package com.ixtafen.debugger.util

import android.util.Log
import com.ixtafen.util.DebugUtil

/** Stand-in for the maker SDK's com.ixtafen.debugger.util.DebugLogger: timing logs, printed only in debug. */
class DebugLogger(private val tag: String, private val name: String) {

    /** This logger in debug builds, else null. */
    fun printer(): DebugLogger? = if (DebugUtil.isDebug()) this else null

    fun warn(message: String, seconds: Long, what: Any?) {
        Log.w(tag, "$name $message ${seconds}s $what")
    }

    fun info(message: String, seconds: Long, what: Any?) {
        Log.i(tag, "$name $message ${seconds}s $what")
    }
}
