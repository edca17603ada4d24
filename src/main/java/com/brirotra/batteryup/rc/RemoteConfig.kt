/*
 * Wraps Firebase Remote Config for the app's ad settings. initialize must run first, because the
 * lazy instance needs FirebaseApp to be set up. Both fetch paths activate new values, and the
 * getters read whatever values are active at that moment.
 */
package com.brirotra.batteryup.rc

import android.content.Context
import com.brirotra.batteryup.ad.AdvNets
import com.brirotra.batteryup.ad.interstitial.safeValueOf
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfig(private val applicationContext: Context) {
    private val firebaseRC: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    fun initialize() {
        FirebaseApp.initializeApp(applicationContext)
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        firebaseRC.setConfigSettingsAsync(configSettings)
        // Fetches are throttled to once per 3600 seconds. The empty listener ignores the result,
        // so failures are silent.
        firebaseRC.fetchAndActivate().addOnCompleteListener { }
    }

    fun fetch() {
        firebaseRC.fetchAndActivate().addOnCompleteListener { }
    }

    fun getAdvNet() = firebaseRC.getString("nets")
        .let(::safeValueOf)
        ?: AdvNets.ADMOB

    /**
     * The feature is on unless the value is exactly "false"; "False" or any other text enables it.
     */
    fun enableStartInter() = "false" != firebaseRC.getString("enable_start_inter")
}
