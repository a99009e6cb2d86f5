package com.ixtafen.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.learn.draw.sub.R

/** Stand-in for the maker SDK's com.ixtafen.util.SnackbarUtil: a message whose action opens the app's settings. */
object SnackbarUtil {
    fun showSnackbar(activity: Activity, view: View, messageRes: Int) {
        Snackbar.make(view, messageRes, Snackbar.LENGTH_LONG)
            .setAction(R.string.permission_setting) {
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
            }
            .show()
    }
}
