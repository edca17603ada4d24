package com.brirotra.batteryup.scheduler

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

interface Scheduler {
    fun initAll()
}

/**
 * Sends the broadcast once a day from a day on, replacing an alarm set before with the same code.
 */
fun scheduleDaily(context: Context, requestCode: Int, intent: Intent) {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    alarmManager.setInexactRepeating(
        AlarmManager.RTC_WAKEUP,
        System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
        AlarmManager.INTERVAL_DAY,
        pendingIntent
    )
}
