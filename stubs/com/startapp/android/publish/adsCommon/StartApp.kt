// Stand-in for the StartApp SDK (no network): an interstitial load reports received and a show
// reports displayed, then hidden, on the main thread through the listener given.
package com.startapp.android.publish.adsCommon

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

open class Ad {
    protected val handler = Handler(Looper.getMainLooper())
}

object StartAppSDK {
    fun init(context: Context, appId: String, returnAdsEnabled: Boolean) {}

    fun setUserConsent(context: Context, consentType: String, timestamp: Long, enabled: Boolean) {}
}

class StartAppAd(context: Context) : Ad() {
    var isReady = false
        private set

    fun loadAd(listener: AdEventListener) {
        handler.post {
            isReady = true
            listener.onReceiveAd(this)
        }
    }

    fun showAd(listener: AdDisplayListener): Boolean {
        if (!isReady) return false
        isReady = false
        handler.post {
            listener.adDisplayed(this)
            listener.adHidden(this)
        }
        return true
    }

    companion object {
        fun disableSplash() {}
    }
}
