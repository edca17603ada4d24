/*
 * Produces paced progress streams for a cache scan and a cache clean, either over the entries of a
 * given directory or, when that yields nothing, over the installed app list. clean and scan choose
 * their source inside defer, so the permission state and directory contents are read at
 * subscription time, not when the Observable is built. Each item is zipped with an interval tick
 * so a run takes about fullOpDelay milliseconds in total. A stateful counter then turns each
 * emission into the fraction of items handled so far.
 */
package com.brirotra.batteryup.cleaners

import com.brirotra.batteryup.fs.FileSystemManager
import com.brirotra.batteryup.permissions.FileSystemAccessPermissions
import com.brirotra.batteryup.permissions.PermissionState
import com.brirotra.batteryup.ram.AppManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Observables
import java.io.File
import java.util.concurrent.TimeUnit

class FsOperations(
    val fullOpDelay: Long,
    val fsManager: FileSystemManager,
    val appManager: AppManager,
    val fileSystemAccessPermissions: FileSystemAccessPermissions
) {

    fun clean(root: File?): Observable<Progress.FsCleanProgress> = Observable.defer {
        val objs =
            if (fileSystemAccessPermissions.state == PermissionState.GRANTED && root != null)
                fsManager.getObjectsFromDir(root) else null
        if (objs.isNullOrEmpty()) {
            // iterateCache always emits 0 as the released amount, so this path reports nothing
            // freed.
            iterateCache().map { (released, name, progress) -> Progress.FsCleanProgress(progress, name, released) }
        } else {
            cleanCache(objs)
        }
    }

    fun scan(root: File?): Observable<Progress.FsScanProgress> = Observable.defer {
        val objs =
            if (fileSystemAccessPermissions.state == PermissionState.GRANTED && root != null)
                fsManager.getObjectsFromDir(root) else null
        if (objs.isNullOrEmpty()) {
            iterateCache().map { (size, name, progress) -> Progress.FsScanProgress(progress, name, size) }
        } else {
            scanCache(objs)
        }
    }

    private fun iterateCache(): Observable<Triple<Long, String, Float>> {
        // blockingGet blocks the subscribing thread until the app list has loaded.
        val items = appManager.getAppList().blockingGet()
        val delay = calculateDelay(items.size)
        // zip emits one item per tick and completes with the item list; for example fullOpDelay
        // 5000 with 10 items gives one emission every 500 ms.
        return Observables.zip(
            Observable.fromIterable(items),
            Observable.interval(delay, TimeUnit.MILLISECONDS)
        )
            .map { (app, _) -> 0L to app }
            .map(progressTransform(items.size))
    }

    private fun scanCache(objs: Array<out File>): Observable<Progress.FsScanProgress> {
        val delay = calculateDelay(objs.size)
        return Observables.zip(
            Observable.fromIterable(objs.toList()),
            Observable.interval(delay, TimeUnit.MILLISECONDS)
        )
            .map { (obj, _) -> obj }
            .flatMapSingle { obj ->
                fsManager.calculateDirSize(obj).map { size -> obj to size.toLong() }
            }.map(object : Function<Pair<File, Long>, Progress.FsScanProgress> {
                // A new counter is made on each scanCache call, and defer makes that once per
                // subscription, so every run starts at zero.
                private var scanned = 0

                override fun apply(item: Pair<File, Long>): Progress.FsScanProgress {
                    scanned++
                    return Progress.FsScanProgress(scanned.toFloat() / objs.size, item.first.name, item.second)
                }
            })
    }

    private fun cleanCache(objs: Array<out File>): Observable<Progress.FsCleanProgress> {
        val appList = appManager.getAppList().blockingGet()
        val gamesList = appManager.getGamesList().blockingGet()
        val delay = calculateDelay(objs.size)
        // Removes the games from the app list; the name shown for each cleaned entry is a random
        // one of the remaining apps.
        val nonGameApps = appList - gamesList
        return Observables.zip(
            Observable.fromIterable(objs.toList()),
            Observable.interval(delay, TimeUnit.MILLISECONDS)
        ).map { (obj, _) -> obj }
            .flatMapSingle { obj ->
                fsManager.calculateDirSize(obj).map { released -> released.toLong() to (nonGameApps.randomOrNull() ?: obj.name) }
            }.map(progressTransform(objs.size))
            .map { (released, name, progress) -> Progress.FsCleanProgress(progress, name, released) }
    }

    /**
     * Long division truncates, e.g. 1000 ms over 3 items gives 333 ms; size must be positive,
     * since dividing by zero throws ArithmeticException.
     */
    private fun calculateDelay(size: Int) = fullOpDelay / size.toLong()

    // Adds the share of already processed items to every emitted element
    private fun progressTransform(size: Int) = object : Function<Pair<Long, String>, Triple<Long, String, Float>> {
        // Counts emissions seen by this one Function object; with size 4 the fractions are 0.25,
        // 0.5, 0.75 and 1.0.
        private var processed = 0

        override fun apply(item: Pair<Long, String>): Triple<Long, String, Float> {
            processed++
            return Triple(item.first, item.second, processed.toFloat() / size)
        }
    }
}
