// Stand-in for the AppLovin SDK (no network): it keeps the mediation provider and reports
// initialization at once.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor() {
    var mediationProvider: String? = null

    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: Any?)
    }

    companion object {
        private val instance = AppLovinSdk()

        fun getInstance(context: Context) = instance

        fun initializeSdk(context: Context, listener: SdkInitializationListener) {
            listener.onSdkInitialized(null)
        }
    }
}
