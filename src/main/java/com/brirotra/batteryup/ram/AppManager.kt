/*
 * Reads memory figures and the installed apps from the system. It also stops an app's background
 * processes and measures how much used RAM changed.
 */
package com.brirotra.batteryup.ram

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import io.reactivex.Single

class AppManager(context: Context) {
    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    private val packageManager = context.packageManager

    /**
     * Used and total RAM in MB.
     */
    fun getRamMb(): Pair<Long, Long> {
        val info = ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
        // Used memory is total minus available. Both are bytes divided by 1 MiB with integer
        // division, so fractions of a MB are dropped.
        return (info.totalMem - info.availMem) / MB to info.totalMem / MB
    }

    fun getInstalledApps(): Single<List<ApplicationInfo>> =
        Single.fromCallable { packageManager.getInstalledApplications(0) }

    fun getAppList(): Single<List<String>> = getInstalledApps().map { apps -> apps.map(::label) }

    /**
     * App categories exist only from Android O, so on older versions no app counts as a game and
     * the list is empty.
     */
    fun getGamesList(): Single<List<String>> = getInstalledApps().map { apps ->
        apps.filter { Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && it.category == ApplicationInfo.CATEGORY_GAME }
            .map(::label)
    }

    fun label(app: ApplicationInfo) = packageManager.getApplicationLabel(app).toString()

    /**
     * Stops the app's background processes and gives the RAM that this freed, in MB.
     */
    fun killBackgroundProcesses(app: ApplicationInfo): Long {
        val used = getRamMb().first
        activityManager.killBackgroundProcesses(app.packageName)
        // The result is the difference of two whole-MB readings, floored at 0 because other apps
        // can take memory in between. A free smaller than 1 MB can therefore read as 0.
        return (used - getRamMb().first).coerceAtLeast(0)
    }

    companion object {
        private const val MB = 1024 * 1024
    }
}
