package com.ixtafen.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

/**
 * Stand-in for the maker SDK's com.ixtafen.util.PermissionsUtil: the storage permission a gallery
 * save needs (Android 10 and later need none).
 */
object PermissionsUtil {
    const val REQUEST_STORAGE = 0x5707

    /** 0 granted; 1 asked now (wait for the answer); 2 refused before (tell the user). */
    fun checkStorage(activity: Activity): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return 0
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return 0
        if (activity.shouldShowRequestPermissionRationale(permission)) return 2
        activity.requestPermissions(arrayOf(permission), REQUEST_STORAGE)
        return 1
    }

    /** 1 granted; 2 refused; 0 the answer is not to [checkStorage]'s request. */
    fun checkResult(requestCode: Int, grantResults: IntArray): Int {
        if (requestCode != REQUEST_STORAGE) return 0
        return if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) 1 else 2
    }
}
