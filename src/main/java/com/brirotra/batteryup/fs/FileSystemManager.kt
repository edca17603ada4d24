/*
 * Answers storage questions for the cleaning features. It finds a shared cache root, lists and
 * measures directory contents, and deletes trees. Size and delete work is wrapped in Rx types, so
 * the walk runs only on subscription and on whatever scheduler the caller picks.
 */
package com.brirotra.batteryup.fs

import android.content.Context
import android.os.Environment
import android.os.StatFs
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

class FileSystemManager(
    val context: Context
) {

    companion object {
        private const val B_IN_GB = 1e9f
    }

    /**
     * Returns the directory two levels above the app's external cache dir. It returns null when
     * external storage is unavailable or when a parent is missing.
     */
    fun getRootCache(): File? {
        val internalStorageCache = context.externalCacheDir ?: return null
        return internalStorageCache.parentFile?.parentFile
    }

    fun deleteDir(dir: File): Completable =
        Completable.fromCallable { dir.deleteRecursively() }

    fun getObjectsFromDir(dir: File): Array<out File>? {
        return dir.listFiles()
    }

    // Total size of the files under root, in MB
    fun calculateDirSize(root: File): Single<Float> =
        Single.fromCallable {
            var length = 0f
            root.walkTopDown().filter { it.isFile }.forEach { length += it.length() }
            // For example, files of 2,000,000 and 500,000 bytes give 2.5.
            length / (1000 * 1000)
        }

    fun getMem(): Float {
        val internalSpace = getMemoryForPath(
            Environment.getExternalStorageDirectory().absolutePath
        )
        val externalSpace = getMemoryForPath(
            Environment.getRootDirectory().absolutePath
        )
        val totalSpace = (internalSpace + externalSpace).toFloat()
        // The sum is divided by 1e9, so capacity comes out in decimal gigabytes, not 2^30-byte
        // units.
        return totalSpace / B_IN_GB
    }

    private fun getMemoryForPath(path: String) =
        try {
            val statFs = StatFs(path)
            statFs.blockCountLong * statFs.blockSizeLong
        } catch (e: java.lang.Exception) {
            0L
        }
}
