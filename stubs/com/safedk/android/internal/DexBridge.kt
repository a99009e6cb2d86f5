package com.safedk.android.internal

import android.app.Application
import com.safedk.android.utils.Logger

/** Stand-in for SafeDK's com.safedk.android.internal.DexBridge, the hook it injects before Application.onCreate. */
object DexBridge {
    @JvmStatic
    fun appClassOnCreateBefore(app: Application) {
        Logger.d("appClassOnCreateBefore " + app.javaClass.name)
    }
}
