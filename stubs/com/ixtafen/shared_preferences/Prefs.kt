/*
 * Each call opens the file named package plus "_preferences"; writes use apply(), reaching disk in
 * the background, and put with null removes the key.
 */
package com.ixtafen.shared_preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Stand-in for the maker SDK's com.ixtafen.shared_preferences.Prefs: typed reads and writes of the
 * app's default SharedPreferences file.
 */
object Prefs {

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String, def: Boolean): Boolean = prefs(context).getBoolean(key, def)

    fun putBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()

    fun getInt(context: Context, key: String, def: Int): Int = prefs(context).getInt(key, def)

    fun putInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()

    fun getLong(context: Context, key: String, def: Long): Long = prefs(context).getLong(key, def)

    fun putLong(context: Context, key: String, value: Long) = prefs(context).edit().putLong(key, value).apply()

    fun getString(context: Context, key: String, def: String): String = prefs(context).getString(key, def) ?: def

    /** Stores [value] with its own type (Boolean, Int, Long, Float, else its text). */
    fun put(context: Context, key: String, value: Any?) {
        val e = prefs(context).edit()
        when (value) {
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value?.toString())
        }
        e.apply()
    }
}
