package app

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import settings.AppSettings
import java.io.File

/**
 * Loads the config files under files/config into AppSettings: language.json (subject titles),
 * trainingAi.json (the training words' names), times.json (seconds per training item) and count.json (drawings per training
 * item, the items' levels).
 */
object ConfigInitializer {

    private var appContext: Context? = null

    /**
     * Keeps the application context for loadCounts and loads the config already on disk.
     */
    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext
        loadConfigFiles(context)
    }

    /**
     * Reads config/language.json and config/trainingAi.json (each the bundled copy until one has
     * been stored) and config/times.json when present.
     */
    @JvmStatic
    fun loadConfigFiles(context: Context) {
        val configDir = File(context.filesDir, "config")
        val language = load(context, configDir, "language.json")
        val training = load(context, configDir, "trainingAi.json")
        loadLanguage(language ?: JSONObject(), training?.optJSONObject("lng"))
        JsonFileLoader.loadFile(File(configDir, "times.json"))?.let { loadTimes(it) }
    }

    private fun load(context: Context, dir: File, name: String): JSONObject? {
        return JsonFileLoader.loadFile(File(dir, name)) ?: try {
            JsonFileLoader.loadFromAssets(context, name)
        } catch (e: Exception) {
            null
        }
    }

    private fun loadLanguage(json: JSONObject, wordNames: JSONObject?) {
        val subjects = HashMap<Int, Array<String>>()
        json.optJSONObject("subjects")?.let { obj ->
            for (key in obj.keys()) {
                val num = key.toIntOrNull() ?: continue
                val texts = pick(obj.optJSONObject(key)) as? JSONArray ?: continue
                subjects[num] = Array(texts.length()) { texts.optString(it) }
            }
        }
        val words = HashMap<String, String>()
        wordNames?.let { obj ->
            for (key in obj.keys()) {
                val name = pick(obj.optJSONObject(key)) ?: continue
                words[key] = name.toString()
            }
        }
        AppSettings.setLanguageData(json.optInt("version", 0), subjects, words)
    }

    // The entry for the current language, else English, else the first one
    private fun pick(byLanguage: JSONObject?): Any? {
        if (byLanguage == null || byLanguage.length() == 0) return null
        return byLanguage.opt(AppSettings.getLanguage())
            ?: byLanguage.opt("en")
            ?: byLanguage.opt(byLanguage.keys().next())
    }

    /**
     * Seconds per training item: {"<status>": seconds}.
     */
    @JvmStatic
    fun loadTimes(json: JSONObject) {
        for (key in json.keys()) {
            val status = key.toIntOrNull() ?: continue
            AppSettings.totalTimes[status] = json.optInt(key)
        }
    }

    /**
     * Reads config/count.json, the number of drawings per training item ({"<status>": count},
     * or the array the database service gives for numeric keys), into the items' levels.
     */
    @JvmStatic
    fun loadCounts() {
        val context = appContext ?: return
        val file = File(File(context.filesDir, "config"), "count.json")
        if (!file.exists()) return
        val counts = HashMap<Int, Int>()
        try {
            when (val json = JSONTokener(file.readText()).nextValue()) {
                is JSONObject -> for (key in json.keys()) {
                    key.toIntOrNull()?.let { counts[it] = json.optInt(key) }
                }
                is JSONArray -> for (i in 0 until json.length()) {
                    if (!json.isNull(i)) counts[i] = json.optInt(i)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val levels = IntArray((counts.keys.maxOrNull() ?: -1) + 1)
        for ((status, count) in counts) {
            if (status >= 0) levels[status] = count
        }
        AppSettings.saveTrainLevels(levels)
    }
}
