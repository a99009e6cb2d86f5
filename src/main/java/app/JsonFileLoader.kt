package app

import android.content.Context
import org.json.JSONObject
import java.io.File

object JsonFileLoader {
    /**
     * Parses a JSON object from the assets; a missing file or bad JSON throws.
     */
    @JvmStatic
    fun loadFromAssets(context: Context, name: String): JSONObject {
        val text = context.assets.open(name).bufferedReader().use { it.readText() }
        return JSONObject(text)
    }

    /**
     * Parses a JSON object from a file, or null when the file is missing or not a JSON object.
     */
    @JvmStatic
    fun loadFile(file: File): JSONObject? {
        if (!file.exists()) return null
        return try {
            JSONObject(file.readText())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
