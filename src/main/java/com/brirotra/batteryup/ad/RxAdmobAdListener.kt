/*
 * Turns the callback-based AdMob AdListener into an RxJava stream by forwarding each callback as
 * the matching AdEvent on one PublishSubject. A PublishSubject replays nothing, so a subscriber
 * sees only events sent after it subscribes and must attach before the ad load starts.
 */
package com.brirotra.batteryup.ad

import com.brirotra.batteryup.ad.admob.AdEvent
import com.google.android.gms.ads.AdListener

import io.reactivex.subjects.PublishSubject

class RxAdmobAdListener : AdListener() {

    val onAdEvent: PublishSubject<AdEvent> = PublishSubject.create()

    override fun onAdLoaded() {
        onAdEvent.onNext(AdEvent.OnAdLoaded)
    }

    /**
     * The network's error code is passed on unchanged inside the event.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        onAdEvent.onNext(AdEvent.OnAdFailedToLoad(errorCode))
    }

    override fun onAdOpened() {
        onAdEvent.onNext(AdEvent.OnAdOpened)
    }

    override fun onAdLeftApplication() {
        onAdEvent.onNext(AdEvent.OnAdLeftApplication)
    }

    override fun onAdClosed() {
        onAdEvent.onNext(AdEvent.OnAdClosed)
    }

    override fun onAdClicked() {
        onAdEvent.onNext(AdEvent.OnAdClicked)
    }

    override fun onAdImpression() {
        onAdEvent.onNext(AdEvent.OnAdImpression)
    }
}
