// Stand-in for AppLovin MAX's interstitial and banner (no network): a load reports loaded and a
// show reports displayed, then hidden, on the main thread through the listener that was set.
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener

class MaxInterstitialAd(adUnitId: String, activity: Activity) : MaxAd {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: MaxAdListener? = null
    var isReady = false
        private set

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        handler.post {
            isReady = true
            listener?.onAdLoaded(this)
        }
    }

    fun showAd() {
        isReady = false
        handler.post {
            listener?.onAdDisplayed(this)
            listener?.onAdHidden(this)
        }
    }
}

class MaxAdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun startAutoRefresh() {}
}
