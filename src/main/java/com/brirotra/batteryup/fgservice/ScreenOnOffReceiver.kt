/*
 * Maps screen broadcasts onto ServiceHelper: screen off stops the periodic updates, screen on
 * starts them again, and any other or missing action is ignored.
 */
package com.brirotra.batteryup.fgservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brirotra.batteryup.App

class ScreenOnOffReceiver : BroadcastReceiver() {
    private val serviceHelper: ServiceHelper by lazy { App.instance.serviceHelper }


    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_SCREEN_OFF -> serviceHelper.startUpdates(false)
            Intent.ACTION_SCREEN_ON -> serviceHelper.startUpdates(true)
        }
    }
}
