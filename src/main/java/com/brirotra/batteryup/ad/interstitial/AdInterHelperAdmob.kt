/*
 * Keeps an AdMob interstitial loaded and shows it on request. Construction creates the ad and
 * subscribes two consumers to one listener's event stream: one sends each event to analytics and
 * the other reloads. It then attaches the listener and starts the first load. A closed ad reloads
 * at once, and a failed load is retried after one minute.
 */
package com.brirotra.batteryup.ad.interstitial

import android.content.Context
import com.brirotra.batteryup.ad.RxAdmobAdListener
import com.brirotra.batteryup.ad.admob.AdEvent
import com.brirotra.batteryup.analytic.Analytic
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AdInterHelperAdmob(
    val context: Context,
    val interstitialId: String,
    val analytic: Analytic

) : AdInterHelper {

    /**
     * Assigned in init, and every member below relies on that having happened first.
     */
    private lateinit var interstitialAd: InterstitialAd
    private var handleInterstitialDisposable: Disposable? = null
    private var logInterstitialDisposable: Disposable? = null

    init {
        initInterstitial()
    }

    override fun showInterstitial(): Boolean {
        if (isInterstitialLoaded()) {
            interstitialAd.show()
            return true
        }
        return false
    }

    private fun isInterstitialLoaded(): Boolean = interstitialAd.isLoaded
    private fun initInterstitial() {
        interstitialAd = InterstitialAd(context)
        interstitialAd.adUnitId = interstitialId
        val listener = RxAdmobAdListener()
        logInterstitialDisposable = listener.onAdEvent.subscribe {
            analytic.track(UserEvent.InterstitialEvent(it))
        }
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
        interstitialAd.adListener = listener
        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * Deferred: the AdRequest event is tracked and loadAd is called only when the returned
     * Completable is subscribed.
     */
    internal fun reloadAd(): Completable = Completable.fromCallable {
        analytic.track(UserEvent.AdRequest)
        interstitialAd.loadAd(AdRequest.Builder().build())
    }


}
