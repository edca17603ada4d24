/*
 * Builds the ongoing control notification. It reads current RAM use from the app's manager, shows
 * it as a percentage in a custom layout, and attaches two buttons that open the process screen in
 * RAM or cache mode. Each call rebuilds the layout and returns a new notification.
 */
package com.brirotra.batteryup.fgservice.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.brirotra.batteryup.R
import com.brirotra.batteryup.ram.AppManager
import com.brirotra.batteryup.screens.ProcessType
import com.brirotra.batteryup.screens.process.ProcessActivity

class ControlNotificationHelperImpl(private val context: Context) : CustomNotificationHelper {
    val notificationManager = context.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as NotificationManager
    private val appManager: AppManager by lazy { AppManager(context) }
    private lateinit var view: RemoteViews

    override fun createNotification(): Notification {
        val (used, total) = appManager.getRamMb()
        // The percentage is used times 100 divided by total, so 1500 of 3000 MB gives 50.0; the
        // float division avoids integer truncation.
        val text = formatRam(used.toFloat() * 100 / total)
        // The request codes 0 and 1 keep the two PendingIntents distinct, so FLAG_UPDATE_CURRENT
        // on one does not replace the other.
        val ramIntent = PendingIntent.getActivity(
            context,
            0,
            ProcessActivity.intent(context, ProcessType.RAM),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val cacheIntent = PendingIntent.getActivity(
            context,
            1,
            ProcessActivity.intent(context, ProcessType.CACHE),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        view =
            RemoteViews(context.packageName, R.layout.notification_control).apply {
                setTextViewText(R.id.txt_ram, text)
                setOnClickPendingIntent(R.id.img_clean_ram, ramIntent)
                setOnClickPendingIntent(R.id.img_clean_cache, cacheIntent)
            }
        // Channels exist only from Android O on; creating an existing channel again leaves it in
        // place, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .setCustomContentView(view)
            .setOnlyAlertOnce(true)
            .build()
    }

    /**
     * Fills the float into the status_ram string resource, which must hold a matching float
     * placeholder.
     */
    private fun formatRam(ram: Float): String {
        val messageFormat = context.getString(R.string.status_ram)
        return String.format(messageFormat, ram)
    }

    companion object {
        const val CHANNEL_ID = "control"
    }
}
