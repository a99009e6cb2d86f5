package com.ixtafen.util

import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Stand-in for the maker SDK's com.ixtafen.util.FileDownloader: fetches a URL into a file or a JSON object. */
object FileDownloader {

    /** Writes what [url] gives into [file]; true on success (the file is left untouched otherwise). */
    fun download(url: String, file: File): Boolean {
        val part = File(file.path + ".part")
        return try {
            file.absoluteFile.parentFile?.mkdirs()
            open(url).use { input -> part.outputStream().use { input.copyTo(it) } }
            file.delete()
            part.renameTo(file)
        } catch (e: Exception) {
            LogUtil.log("FileDownloader", url, e)
            part.delete()
            false
        }
    }

    /** The JSON object [url] gives, or null if it cannot be read or parsed. */
    fun downloadJson(url: String): JSONObject? = try {
        JSONObject(open(url).use { it.readBytes().toString(Charsets.UTF_8) })
    } catch (e: Exception) {
        LogUtil.log("FileDownloader", url, e)
        null
    }

    private fun open(url: String) = URL(url).openConnection().run {
        connectTimeout = 15_000
        readTimeout = 30_000
        if (this is HttpURLConnection && responseCode / 100 != 2) {
            disconnect()
            throw java.io.IOException("HTTP $responseCode")
        }
        getInputStream()
    }
}
