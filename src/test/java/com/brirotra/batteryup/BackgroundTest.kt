/*
 * Checks ControlService and the app's background work. It covers the foreground notification's RAM
 * figure and clean buttons, the periodic service starts that screen off and on broadcasts stop and
 * resume, and the two alarms that post a reminder and a push. Rx time moves only through advance.
 */
package com.brirotra.batteryup

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brirotra.batteryup.fgservice.ControlService
import com.brirotra.batteryup.screens.ProcessType
import com.brirotra.batteryup.screens.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BackgroundTest : AppTestBase() {
    @Test
    fun controlNotificationShowsTheRamUsedAndOpensEachCleanScreen() {
        // 4 GiB total with 1 GiB available gives (4 - 1) / 4 = 75% used, the figure asserted
        // below.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4L shl 30
            availMem = 1L shl 30
        })
        val service = Robolectric.buildService(ControlService::class.java).create().get()
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so its views
        // can be read and clicked.
        val view = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        assertEquals("RAM used: 75%", view.findViewById<TextView>(R.id.txt_ram).text)
        for ((button, type) in listOf(R.id.img_clean_ram to ProcessType.RAM, R.id.img_clean_cache to ProcessType.CACHE)) {
            view.findViewById<View>(button).performClick()
            // nextStartedActivity removes the intent from the queue, so each loop step sees only
            // the activity its own click started.
            assertEquals(type, shadowOf(app).nextStartedActivity.getSerializableExtra("process_type"))
        }
    }

    @Test
    fun screenOffStopsThePeriodicStartsAndScreenOnResumesThem() {
        Robolectric.buildService(ControlService::class.java).create()
        app.serviceHelper.startUpdates(true)
        // advance(0) runs the work that is due now without moving the clock.
        advance(0)
        // Drains the starts already queued, so the check after screen off sees only new ones.
        while (shadowOf(app).nextStartedService != null) continue
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        // 30 s of Rx time passes with the screen off, and no service start may be queued after it.
        advance(30_000)
        assertNull(shadowOf(app).nextStartedService)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        advance(0)
        assertEquals(ControlService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun alarmsPostTheCleanReminderAndThePush() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The two alarms must already be scheduled before the test body does anything.
        assertEquals(2, alarms.scheduledAlarms.size)
        alarms.scheduledAlarms.forEach(alarms::fireAlarm)
        idle()
        val reminder = notifications.allNotifications.single {
            it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.reminder_title)
        }
        assertEquals(SplashActivity::class.java.name, shadowOf(reminder.contentIntent).savedIntent.component!!.className)
        // The notification with id 0 is taken as the push; it opens a URL through ACTION_VIEW and
        // has an expanded layout.
        val push = notifications.getNotification(0)
        assertEquals(Intent.ACTION_VIEW, shadowOf(push.contentIntent).savedIntent.action)
        assertNotNull(push.bigContentView)
    }
}
