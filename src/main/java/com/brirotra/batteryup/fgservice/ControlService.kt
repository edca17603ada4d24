/*
 * Foreground service that shows a persistent notification and, while alive, listens for screen on
 * and off broadcasts. It registers that receiver when created and unregisters it when destroyed;
 * it cannot be bound and the system does not restart it on its own.
 */
package com.brirotra.batteryup.fgservice

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import com.brirotra.batteryup.App
import com.brirotra.batteryup.fgservice.notifications.CustomNotificationHelper

class ControlService : Service() {
    companion object {
        private const val NOTIFICATION_ID = 1002
        fun intent(context: Context) = Intent(context, ControlService::class.java)
    }

    private var screenReceiver: ScreenOnOffReceiver? = null
    private val notificationHelper: CustomNotificationHelper by lazy { App.instance.customNotificationHelper }

    override fun onCreate() {
        super.onCreate()
        // On Android O and later a service started with startForegroundService must call
        // startForeground soon after, or the system stops it.
        startForeground(NOTIFICATION_ID, notificationHelper.createNotification())
        registerScreenStatusReceiver()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Runs on every start request, including the repeated starts from ServiceHelperImpl, so
        // each one is followed by startForeground.
        startForeground(NOTIFICATION_ID, notificationHelper.createNotification())
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterScreenStatusReceiver()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun registerScreenStatusReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        screenReceiver = ScreenOnOffReceiver()
        // Screen on and off broadcasts reach only receivers registered at runtime, so the receiver
        // lives as long as this service.
        registerReceiver(screenReceiver, filter)

    }

    private fun unregisterScreenStatusReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is caught and ignored.
        try {
            if (screenReceiver != null) unregisterReceiver(screenReceiver)
        } catch (e: IllegalArgumentException) {

        }
    }
}
