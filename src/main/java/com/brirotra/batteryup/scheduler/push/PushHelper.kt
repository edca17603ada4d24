/*
 * Builds and posts one notification whose collapsed and expanded bodies are custom layouts filled
 * in by RemoteViews. The expanded layout also shows a decoded drawable and a button. One
 * PendingIntent, which opens a URI with ACTION_VIEW, backs both the button and the notification
 * body. On Android O and later the "hints" channel is registered before the builder refers to it
 * by id. Posting always uses id 0, so each call replaces the previous notification instead of
 * adding another.
 */
package com.brirotra.batteryup.scheduler.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.brirotra.batteryup.R

class PushHelper(private val context: Context) {

    fun sendNotification() {

        // The bitmap is decoded again on every call and is only shown in the expanded layout's
        // image view.
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.sweets)

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://www.forbes.com/billionaires")

        //set the pending intent request code to zero
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)

        val notificationCollapsedView = RemoteViews(context.packageName, R.layout.notification_collapsed)
        notificationCollapsedView.setTextViewText(R.id.txt_main, "MAIN TEXT")
        notificationCollapsedView.setTextViewText(R.id.txt_secondary, "secondary text")

        val notificationExpandedView = RemoteViews(context.packageName, R.layout.notification)
        notificationExpandedView.setTextViewText(R.id.txt_main, "MAIN TEXT")
        notificationExpandedView.setTextViewText(R.id.txt_secondary, "secondary text")
        notificationExpandedView.setImageViewBitmap(R.id.img_main, bitmap)
        notificationExpandedView.setTextViewText(R.id.btn_main, "Click me!")

        //add onClick event to the button with our pending intent
        notificationExpandedView.setOnClickPendingIntent(R.id.btn_main,pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; calling createNotificationChannel again with an
        // existing id does not add a duplicate, and this id must match the one given to the
        // builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("hints", "hints",
                NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(context, "hints")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setCustomContentView(notificationCollapsedView)
            .setCustomBigContentView(notificationExpandedView)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .build()
        notificationManager.notify(0, notification)
    }
}
