/*
 * Builds the alarm intent that carries a NotificationTemplate as a serializable extra. When the
 * broadcast arrives, the template is posted through the app's NotificationHelper.
 */
package com.brirotra.batteryup.scheduler.clean

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brirotra.batteryup.App
import com.brirotra.batteryup.fgservice.notifications.data.NotificationTemplate

/**
 * Posts the clean reminder that the alarm carries.
 */
class AlarmReceiverClean : BroadcastReceiver() {
    companion object {
        private const val EXTRA_TEMPLATE = "template"

        fun intent(context: Context, template: NotificationTemplate): Intent =
            Intent(context, AlarmReceiverClean::class.java).putExtra(EXTRA_TEMPLATE, template)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // If the extra is missing or has another type, the broadcast ends with nothing posted.
        val template = intent.getSerializableExtra(EXTRA_TEMPLATE) as? NotificationTemplate ?: return
        App.instance.notificationHelper.show(template)
    }
}
