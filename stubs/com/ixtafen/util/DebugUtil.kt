package com.ixtafen.util

import android.content.Context
import android.os.Build
import com.ixtafen.shared_preferences.Prefs

/**
 * Stand-in for the maker SDK's com.ixtafen.util.DebugUtil: the debug switch
 * and the app version last run (kept in Prefs) against the installed one.
 */
object DebugUtil {
    private const val VERSION_KEY = "ixtafen_saved_version"
    private var context: Context? = null
    private var debug = false

    fun init(context: Context, init: Boolean, channel: String, debug: Boolean, extra1: Any?, extra2: Any?) {
        this.context = context.applicationContext
        this.debug = debug
    }

    fun isDebug(): Boolean = debug

    /** Version code saved by the last [saveVersion], 0 on a first run. */
    fun getStoredVersion(): Int = context?.let { Prefs.getInt(it, VERSION_KEY, 0) } ?: 0

    /** Version code of the installed app. */
    fun getCurrentVersion(): Int {
        val ctx = context ?: return 0
        val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
    }

    fun saveVersion() {
        context?.let { Prefs.putInt(it, VERSION_KEY, getCurrentVersion()) }
    }

    fun getFeedbackUrl(): String = "mailto:feedback@example.com"

    /** The package whose store page the rate link opens: this app. */
    fun rateTarget(): String = context?.packageName ?: ""
}
