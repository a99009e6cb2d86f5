package app

import android.content.Context

/**
 * Boolean values kept in a SharedPreferences file of their own (e.g. "cmp").
 */
object ConfigPrefs {
    @JvmStatic
    fun getBoolean(context: Context, file: String, key: String, def: Boolean): Boolean =
        context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def)

    @JvmStatic
    fun setBoolean(context: Context, file: String, key: String, value: Boolean) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
