/*
 * Frees RAM one installed app at a time and reports each step as progress.
 */
package com.brirotra.batteryup.cleaners

import com.brirotra.batteryup.ram.AppManager
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import java.util.concurrent.TimeUnit

class RamCleaner(
    val fullOpDelay: Long,
    val appManager: AppManager
) {
    /**
     * Paced like FsOperations: one installed app per tick, so a run lasts about fullOpDelay.
     */
    fun clean(): Observable<Progress.RamCleanProgress> = Observable.defer {
        // The list is read, blocking, inside defer, so each subscription works on a fresh app
        // list.
        val apps = appManager.getInstalledApps().blockingGet()
        // Zipping with interval spaces the apps evenly. For example, 10000 ms over 50 apps ticks
        // every 200 ms, and the app at tick k reports (k+1)/50.
        Observables.zip(
            Observable.fromIterable(apps),
            Observable.interval(fullOpDelay / apps.size, TimeUnit.MILLISECONDS)
        ).map { (app, tick) ->
            Progress.RamCleanProgress((tick + 1f) / apps.size, appManager.label(app), appManager.killBackgroundProcesses(app))
        }
    }
}
