/*
 * Builds and posts one notification per call. The template's id serves both as the notification id
 * and as the request code of the tap intent, so a later post with the same id replaces the earlier
 * notification and its intent.
 */
package com.brirotra.batteryup.scheduler.clean

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.brirotra.batteryup.fgservice.notifications.data.NotificationTemplate

/**
 * Posts a NotificationTemplate on its channel; a tap opens the app.
 */
class NotificationHelper(private val context: Context) {
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun show(template: NotificationTemplate) {
        val channel = template.channelTemplate
        // Channels exist only from Android O, so older versions skip this step. A template with no
        // priority falls back to the default importance.
        if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(channel.id, channel.name, channel.priority ?: NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // FLAG_UPDATE_CURRENT reuses an earlier PendingIntent with the same request code and
        // updates its extras.
        val openApp = PendingIntent.getActivity(
            context, template.id,
            context.packageManager.getLaunchIntentForPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // setAutoCancel removes the notification once the user taps it.
        val notification = NotificationCompat.Builder(context, channel?.id ?: "")
            .setSmallIcon(template.iconId)
            .setContentTitle(template.title)
            .setContentText(template.content)
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(template.id, notification)
    }
}
