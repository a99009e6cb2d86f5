/*
 * Compares the installed version name with a given latest version. When the installed one is
 * lower, it sends the user to the app's store page, and falls back to a web page when no app
 * handles the store link.
 */
package update

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object UpdateChecker {
    /**
     * Opens the app's store page when the installed version is older than [latestVersion]
     * (dotted numbers, compared part by part).
     */
    @JvmStatic
    fun check(activity: Activity, latestVersion: String) {
        // A missing version name or a failed lookup becomes an empty string, which compareVersions
        // reads as 0. A latest version with any nonzero part then opens the store.
        val installed = try {
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        if (compareVersions(installed, latestVersion) >= 0) return
        val pkg = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    /**
     * Parts that are not numbers count as 0, and the shorter list is padded with zeros, so "1.2"
     * equals "1.2.0". For "1.10" against "1.9" this returns 10 - 9 = 1.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".").map { it.toIntOrNull() ?: 0 }
        val pb = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val d = pa.getOrElse(i) { 0 } - pb.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }
}
