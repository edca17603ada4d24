/*
 * Keeps one StartApp interstitial loaded. Loading starts on construction, starts again when a
 * shown ad is hidden, and after a failed load waits one minute on an RxJava timer before trying
 * again. showInterstitial returns the SDK's answer, which the tests expect to be false until a
 * load has completed.
 */
package com.brirotra.batteryup.ad.interstitial

import android.content.Context
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Same reload rules as the other helpers: reload on close, wait one minute after a failed load.
 */
class AdInterHelperStartapp(val context: Context) : AdInterHelper {
    private val interstitialAd = StartAppAd(context)
    private var retryDisposable: Disposable? = null

    private val loadListener = object : AdEventListener {
        override fun onReceiveAd(ad: Ad) {}

        override fun onFailedToReceiveAd(ad: Ad?) {
            // Each failure overwrites the field, so only the latest retry timer is kept.
            retryDisposable = Completable.timer(1, TimeUnit.MINUTES).subscribe { loadAd() }
        }
    }

    private val displayListener = object : AdDisplayListener {
        override fun adDisplayed(ad: Ad) {}

        override fun adHidden(ad: Ad) {
            loadAd()
        }
    }

    init {
        loadAd()
    }

    override fun showInterstitial(): Boolean = interstitialAd.showAd(displayListener)

    private fun loadAd() {
        interstitialAd.loadAd(loadListener)
    }
}
