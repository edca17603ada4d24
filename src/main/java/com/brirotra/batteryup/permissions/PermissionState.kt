/*
 * Whether a permission is granted; storage access is reported this way.
 */
package com.brirotra.batteryup.permissions

enum class PermissionState {
    GRANTED, DENIED
}
