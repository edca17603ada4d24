/*
 * Keeps an AppLovin MAX interstitial, created for the given activity, loaded and shows it on
 * request. Init subscribes a reload loop to the listener's events, then attaches the listener and
 * starts the first load. A closed ad reloads at once, and a failed load is retried after one
 * minute.
 */
package com.brirotra.batteryup.ad.interstitial

import android.app.Activity
import com.applovin.mediation.ads.MaxInterstitialAd
import com.brirotra.batteryup.ad.RxApplovinAdListener
import com.brirotra.batteryup.ad.admob.AdEvent
import com.brirotra.batteryup.analytic.Analytic
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AdInterHelperApplovin(
    val activity: Activity,
    val interstitialId: String,
    val analytic: Analytic

) : AdInterHelper {

    private lateinit var interstitialAd: MaxInterstitialAd
    private var handleInterstitialDisposable: Disposable? = null

    init {
        initInterstitial()
    }

    override fun showInterstitial(): Boolean {
        if (isInterstitialLoaded()) {
            interstitialAd.showAd()
            return true
        }
        return false
    }

    /**
     * While no load has finished, this is false, so showInterstitial returns false without showing
     * anything.
     */
    private fun isInterstitialLoaded(): Boolean = interstitialAd.isReady
    private fun initInterstitial() {
        interstitialAd = MaxInterstitialAd(interstitialId, activity)

        val listener = RxApplovinAdListener()


        handleInterstitialDisposable = listener.onAdEvent
            .flatMapCompletable {
                when (it) {
                    is AdEvent.OnAdClosed -> {
                        reloadAd()
                    }

                    is AdEvent.OnAdFailedToLoad -> Completable.timer(1, TimeUnit.MINUTES)
                        .andThen(reloadAd())

                    else -> Completable.complete()
                }
            }
            .subscribe()
        interstitialAd.setListener(listener)
        interstitialAd.loadAd()
    }

    /**
     * Deferred: loadAd runs only when the returned Completable is subscribed, for example after
     * the one-minute timer completes.
     */
    internal fun reloadAd(): Completable = Completable.fromCallable {
        interstitialAd.loadAd()
    }


}
