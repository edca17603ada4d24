package com.brirotra.batteryup.permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Checks and asks for permissions at run time; the answer resumes the activity.
 */
class RuntimePermissionsManager(private val activity: Activity) {
    fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun request(permission: String) =
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)

    companion object {
        private const val REQUEST_CODE = 1
    }
}
