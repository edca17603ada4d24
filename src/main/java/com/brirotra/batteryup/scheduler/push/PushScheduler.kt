/*
 * Arms a daily alarm whose broadcast goes to the given receiver class. AlarmReceiverPush is one
 * such receiver and sends the push through PushHelper.
 */
package com.brirotra.batteryup.scheduler.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brirotra.batteryup.scheduler.scheduleDaily

/**
 * Schedules the daily push for the given receiver.
 */
class PushSchedulerImpl(
    private val context: Context,
    private val receiverClass: Class<out BroadcastReceiver>
) {
    fun init() = scheduleDaily(context, PUSH_ID, Intent(context, receiverClass))

    companion object {
        // Differs from the reminder code, so each daily alarm keeps its own PendingIntent.
        private const val PUSH_ID = 2002
    }
}

class AlarmReceiverPush : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = PushHelper(context).sendNotification()
}
