/*
 * Starts the app's screens and some system and web destinations from one wrapped FragmentActivity.
 * Each goto method builds an intent with the application context and launches it through the
 * wrapped activity, so the new screen opens on top of the caller. openAppSettings opens this
 * package's system details page, and openPolicyLink launches only when some installed app can
 * handle the view intent.
 */
package com.brirotra.batteryup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.fragment.app.FragmentActivity

import com.brirotra.batteryup.screens.GDPRActivity
import com.brirotra.batteryup.screens.OptionsActivity
import com.brirotra.batteryup.screens.ProcessType
import com.brirotra.batteryup.screens.StartActivity
import com.brirotra.batteryup.screens.process.ProcessActivity

class GlobalRouter(private val activity: FragmentActivity) {

    companion object {
        /**
         * URI scheme that is joined with the package name to point the settings screen at this
         * app.
         */
        private const val SCHEME = "package"
    }

    /**
     * Used only to build intents; every launch still goes through the activity itself.
     */
    val context: Context = activity.applicationContext

    fun finish() = activity.finish()

    fun gotoStart() {
        activity.startActivity(Intent(context, StartActivity::class.java))
    }

    fun gotoGDPR() {
        activity.startActivity(GDPRActivity.intent(context))
    }

    fun gotoProcess(process: ProcessType) {
        activity.startActivity(ProcessActivity.intent(context, process))
    }

    fun gotoOptions(process: ProcessType) {
        activity.startActivity(OptionsActivity.intent(context, process))
    }

    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts(SCHEME, context.packageName, null)
        intent.data = uri
        activity.startActivity(intent)
    }

    fun openPolicyLink() {
        val webpage: Uri = Uri.parse("https://policy-host.example/privacy-policy.html")
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // If no app can handle the link, nothing happens, instead of startActivity throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
