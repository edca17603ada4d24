/*
 * Reads the app's own version code as text, using the long form on every API level.
 */
package com.brirotra.batteryup.analytic.wrappers

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

fun getVersionCode(context: Context): String =
    PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toString()
