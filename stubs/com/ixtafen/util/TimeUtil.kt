package com.ixtafen.util

import android.content.Context
import java.util.TimeZone

/** Stand-in for the maker SDK's com.ixtafen.util.TimeUtil: day numbers (local days since 1970-01-01). */
object TimeUtil {
    fun getDayNumber(millis: Long): Int =
        ((millis + TimeZone.getDefault().getOffset(millis)) / 86_400_000L).toInt()

    /** Today's day number. */
    fun getCurrentId(context: Context): Int = getDayNumber(System.currentTimeMillis())
}
