package com.ixtafen.util

import android.content.Context

/** Stand-in for the maker SDK's com.ixtafen.util.RateHelper: opens the store page of a package to rate it. */
object RateHelper {
    fun rate(context: Context, packageName: String) {
        LinkUtil.open(context, "market://details?id=$packageName")
    }
}
