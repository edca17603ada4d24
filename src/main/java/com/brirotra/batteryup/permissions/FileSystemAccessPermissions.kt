package com.brirotra.batteryup.permissions

import android.Manifest

/**
 * Access to the shared storage, which the scan and the cache clean walk.
 */
class FileSystemAccessPermissions(private val manager: RuntimePermissionsManager) {
    val state: PermissionState
        get() = if (manager.isGranted(PERMISSION)) PermissionState.GRANTED else PermissionState.DENIED

    fun request() = manager.request(PERMISSION)

    companion object {
        private const val PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE
    }
}
