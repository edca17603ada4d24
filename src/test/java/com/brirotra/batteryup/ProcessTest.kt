/*
 * Drives ProcessActivity through SCAN, CACHE and RAM against fake packages and cache folders
 * written to disk. Each run is paced over Config.FULL_OP_DELAY, split evenly among the items it
 * walks. Tests therefore advance the TestScheduler by whole steps and then read the title, step
 * lines, percent and result. The step text is expected to keep the last five items, each written
 * as "name: N MB". Other tests cover a failed run restarting on resume and a reopened screen
 * joining a run that is already going.
 */
package com.brirotra.batteryup

import android.Manifest
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import com.brirotra.batteryup.analytic.AnalyticImpl
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.fs.FileSystemManager
import com.brirotra.batteryup.permissions.PermissionsSettingsWasShown
import com.brirotra.batteryup.screens.OptionsActivity
import com.brirotra.batteryup.screens.ProcessType
import com.brirotra.batteryup.screens.process.ProcessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class ProcessTest : AppTestBase() {
    /**
     * Labels a step line may show: this app's own label plus each one added by installApp.
     */
    private val labels = mutableListOf("Battery Up")

    @Before
    fun allowFiles() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun installApp(label: String, category: Int = ApplicationInfo.CATEGORY_UNDEFINED) {
        // For example, Notes gives the package org.notes.
        val name = "org.${label.lowercase()}"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply {
                packageName = name
                nonLocalizedLabel = label
                this.category = category
            }
        })
        labels += label
    }

    /**
     * Folders in the shared app-data folder, of 1 to count MB; all of that folder's entries.
     */
    private fun folders(count: Int): List<File> {
        val root = FileSystemManager(app).getRootCache()!!
        // Folder appN gets one cache file of N million bytes, so app3 counts as 3 MB in size.
        for (i in 1..count) File(root, "app$i").apply { mkdirs() }.resolve("cache").writeBytes(ByteArray(i * 1_000_000))
        // Returned in listFiles order, which the tests expect the activity to walk in the same
        // order.
        return root.listFiles()!!.toList()
    }

    /**
     * Whole MB: the sum of file lengths divided by 1,000,000, rounded down.
     */
    private fun size(folder: File) = folder.walk().filter { it.isFile }.sumOf { it.length() } / 1_000_000

    /**
     * idle runs the main-thread tasks posted during setup before the activity is returned.
     */
    private fun process(type: ProcessType): Activity =
        Robolectric.buildActivity(ProcessActivity::class.java, ProcessActivity.intent(app, type)).setup().get().also { idle() }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun scanListsEachFolderWithItsSizeThenTheAmountFound() {
        val folders = folders(7)
        val activity = process(ProcessType.SCAN)
        assertEquals(app.getString(R.string.process_screen_scanning), text(activity, R.id.txt_title))
        // With 7 folders, each step is FULL_OP_DELAY / 7, and six steps are advanced first.
        val step = Config.FULL_OP_DELAY / folders.size
        advance(step * (folders.size - 1))
        // At most the last five finished folders; with 7 listed, that is list entries 2 to 6.
        val lines = folders.dropLast(1).takeLast(5).map { "${it.name}: ${size(it)} MB" }
        assertEquals(lines.joinToString("\n"), text(activity, R.id.txt_steps))
        // After 6 of 7 steps: 6 * 100 / 7 = 85%.
        assertEquals("${(folders.size - 1) * 100 / folders.size}%", text(activity, R.id.txt_progress))
        advance(step)
        // The final step must report the size of the last folder.
        assertEquals(app.getString(R.string.result_found, size(folders.last())), text(activity, R.id.txt_released))
    }

    @Test
    fun withoutPermissionTheScanWalksTheInstalledApps() {
        // With storage denied and the settings marked as shown, the scan is expected to walk
        // installed packages instead of folders.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionsSettingsWasShown(app).set(true)
        folders(2)
        installApp("Notes")
        val activity = process(ProcessType.SCAN)
        advance(Config.FULL_OP_DELAY / 2)
        // Halfway through, the single step line names one known package at 0 MB.
        assertTrue(text(activity, R.id.txt_steps) in labels.map { "$it: 0 MB" })
    }

    @Test
    fun cacheCleanReportsEachFolderUnderANonGameAppsName() {
        // The game-category app must not appear in the cache lines.
        installApp("Game", ApplicationInfo.CATEGORY_GAME)
        installApp("Notes")
        val folders = folders(6)
        val activity = process(ProcessType.CACHE)
        advance(Config.FULL_OP_DELAY / folders.size * (folders.size - 1))
        val lines = text(activity, R.id.txt_steps).split("\n")
        // Sizes come from the folders while names come from non-game packages, so the two are
        // checked separately.
        assertEquals(folders.dropLast(1).takeLast(5).map { size(it) }, lines.map { it.substringAfter(": ").removeSuffix(" MB").toLong() })
        assertTrue(lines.all { it.substringBefore(":") in labels - "Game" })
    }

    @Test
    fun ramCleanStopsEachAppThenTheResultOpensTheOptions() {
        installApp("Notes")
        val activity = process(ProcessType.RAM)
        assertEquals(app.getString(R.string.process_screen_ram_cleaning), text(activity, R.id.txt_title))
        // The device total is shown in GB with one decimal.
        assertTrue(text(activity, R.id.txt_secondary).matches(Regex("Total: \\d+\\.\\d GB")))
        advance(Config.FULL_OP_DELAY / 2)
        assertTrue(text(activity, R.id.txt_steps) in labels.map { "$it: 0 MB" })
        assertEquals("50%", text(activity, R.id.txt_progress))
        advance(Config.FULL_OP_DELAY / 2)
        assertEquals(app.getString(R.string.result_released, 0L), text(activity, R.id.txt_released))
        activity.findViewById<View>(R.id.btn_next).performClick()
        val options = shadowOf(activity).nextStartedActivity
        assertEquals(OptionsActivity::class.java.name, options.component!!.className)
        assertEquals(ProcessType.RAM, options.getSerializableExtra("process_type"))
        // Next opens OptionsActivity for the same type and finishes the process screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedProcessIsDroppedAndRunsAfreshWhenTheScreenComesBack() {
        val controller = Robolectric.buildActivity(ProcessActivity::class.java, ProcessActivity.intent(app, ProcessType.RAM)).setup()
        // With no app listed the pacing divides by zero and the stream fails
        shadowOf(app.packageManager).removePackage(app.packageName)
        // Lets the failing stream run before a package is installed again.
        advance(0)
        installApp("Notes")
        // Pausing and resuming starts the dropped process from the beginning, so a full
        // FULL_OP_DELAY is then needed.
        controller.pause().resume()
        advance(Config.FULL_OP_DELAY)
        assertEquals(app.getString(R.string.result_released, 0L), text(controller.get(), R.id.txt_released))
    }

    @Test
    fun comingBackJoinsTheRunningProcess() {
        val analytics = RecordingWrapper()
        app.analytic = AnalyticImpl(true, analytics)
        installApp("Notes")
        installApp("Mail")
        // This screen runs a third of the way and is destroyed; the run is expected to continue
        // without it.
        Robolectric.buildActivity(ProcessActivity::class.java, ProcessActivity.intent(app, ProcessType.RAM))
            .setup().also { advance(Config.FULL_OP_DELAY / 3) }.pause().stop().destroy()
        val activity = process(ProcessType.RAM)
        // The new screen picks up at 33% rather than 0.
        assertEquals("33%", text(activity, R.id.txt_progress))
        advance(Config.FULL_OP_DELAY)
        assertEquals(app.getString(R.string.result_released, 0L), text(activity, R.id.txt_released))
        // Joining must not start a second run, so there is exactly one ProcessStarted event.
        assertEquals(1, analytics.events.count { it.startsWith(UserEvent.ProcessStarted.id) })
    }
}
