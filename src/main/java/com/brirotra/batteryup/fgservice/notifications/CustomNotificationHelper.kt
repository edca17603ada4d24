/*
 * Lets callers ask for a ready notification without knowing its layout.
 */
package com.brirotra.batteryup.fgservice.notifications

import android.app.Notification

interface CustomNotificationHelper {
    fun createNotification(): Notification
}
