/*
 * Consent screen that starts the app once the user accepts. Accepting stores the choice in
 * GDPRAccepted, passes consent to the StartApp SDK and turns analytics on. It then finishes this
 * screen and routes to the start screen, and may show the start interstitial depending on remote
 * config. Collaborators come lazily from the App singleton, so each one is first looked up when a
 * handler uses it. A policy link and screen-view tracking in onStart complete the screen.
 */
package com.brirotra.batteryup.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.brirotra.batteryup.App
import com.brirotra.batteryup.GlobalRouter
import com.brirotra.batteryup.R
import com.brirotra.batteryup.ad.interstitial.AdInterHelper
import com.brirotra.batteryup.ad.interstitial.AdvInterstitial
import com.brirotra.batteryup.analytic.AnalyticImpl
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import com.brirotra.batteryup.gdpr.GDPRAccepted
import com.brirotra.batteryup.rc.RemoteConfig
import com.startapp.android.publish.adsCommon.StartAppSDK

class GDPRActivity : AppCompatActivity() {
    companion object {
        fun intent(context: Context): Intent {
            return Intent(context, GDPRActivity::class.java)
        }
    }

    private val globalRouter by lazy { GlobalRouter(this) }
    private val analytic: AnalyticImpl by lazy { App.instance.analytic }
    private val gdprAccepted by lazy { GDPRAccepted(applicationContext) }
    private val adHelperStart: AdInterHelper by lazy { App.instance.getAdvInterHelper(AdvInterstitial.START) }
    private val rc: RemoteConfig by lazy { App.instance.rc }
    /**
     * While true, every onResume finishes this screen and routes to the start screen again.
     */
    private var adShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gdpr)

        findViewById<TextView>(R.id.txt_link).setOnClickListener {
            globalRouter.openPolicyLink()
        }

        findViewById<TextView>(R.id.btn_start).setOnClickListener {
            // Consent is saved and handed to the ad SDK and analytics before any navigation, so
            // gotoStart runs only after all three calls.
            gdprAccepted.set(true)
            StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true)
            analytic.setEnabled(true)
            globalRouter.finish()
            globalRouter.gotoStart()

            // The interstitial is requested after navigation has begun, and the remote config flag
            // alone decides whether it is requested.
            if(rc.enableStartInter()) {
                adHelperStart.showInterstitial()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if(adShown) {
            globalRouter.finish()
            globalRouter.gotoStart()
        }
    }

    override fun onStart() {
        super.onStart()
        // Tracking sits in onStart, so every return to the foreground logs another GDPR screen
        // view.
        analytic.track(ScreenEvent(Screen.GDPR))
    }
}
