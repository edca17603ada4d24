/*
 * Looks up this process's name by pid among the running processes. Falls back to the package name
 * when no process matches or the list is null.
 */
package com.brirotra.batteryup.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

const val EMPTY_STRING = ""

fun getProcessName(context: Context): String =
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
        ?.firstOrNull { it.pid == Process.myPid() }?.processName ?: context.packageName
