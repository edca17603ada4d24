// Stand-in for the StartApp SDK's native ads (no network): a load reports received with the
// number of ads asked for.
package com.startapp.android.publish.ads.nativead

import android.content.Context
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

class NativeAdPreferences {
    internal var count = 1

    fun setAdsNumber(number: Int) = apply { count = number }

    fun setAutoBitmapDownload(download: Boolean) = this

    fun setPrimaryImageSize(size: Int) = this
}

class NativeAdDetails

class StartAppNativeAd(context: Context) : Ad() {
    var nativeAds: List<NativeAdDetails> = emptyList()
        private set

    fun loadAd(preferences: NativeAdPreferences, listener: AdEventListener) {
        handler.post {
            nativeAds = List(preferences.count) { NativeAdDetails() }
            listener.onReceiveAd(this)
        }
    }
}
