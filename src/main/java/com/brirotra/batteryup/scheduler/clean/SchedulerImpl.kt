/*
 * Builds the reminder notification from string resources and hands it to scheduleDaily. That arms
 * a repeating daily alarm whose broadcast reaches AlarmReceiverClean, which posts the template.
 */
package com.brirotra.batteryup.scheduler.clean

import android.content.Context
import android.content.Intent
import com.brirotra.batteryup.R
import com.brirotra.batteryup.fgservice.notifications.data.ChannelTemplate
import com.brirotra.batteryup.fgservice.notifications.data.NotificationTemplate
import com.brirotra.batteryup.scheduler.Scheduler
import com.brirotra.batteryup.scheduler.scheduleDaily

/**
 * Schedules the daily clean reminder; the alarm's intent carries the notification to post.
 */
class SchedulerImpl(private val context: Context) : Scheduler {
    override fun initAll() {
        val template = NotificationTemplate(
            REMINDER_ID,
            context.getString(R.string.reminder_title),
            context.getString(R.string.reminder_text),
            R.mipmap.ic_launcher,
            ChannelTemplate(CHANNEL_ID, CHANNEL_ID)
        )
        // REMINDER_ID is the request code, so calling initAll again replaces the existing alarm
        // instead of adding a second one.
        scheduleDaily(context, REMINDER_ID, AlarmReceiverClean.intent(context, template))
    }

    companion object {
        /**
         * Kept distinct from PUSH_ID so the two daily alarms do not replace each other.
         */
        private const val REMINDER_ID = 2001
        private const val CHANNEL_ID = "reminders"
    }
}
