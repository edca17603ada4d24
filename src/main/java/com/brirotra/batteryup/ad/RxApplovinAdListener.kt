/*
 * Turns AppLovin MAX callbacks into the same AdEvent stream as the AdMob listener, so both
 * networks can be handled alike. A display maps to OnAdImpression and hiding maps to OnAdClosed,
 * and subscribers see only events sent after they subscribe.
 */
package com.brirotra.batteryup.ad

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.brirotra.batteryup.ad.admob.AdEvent

import io.reactivex.subjects.PublishSubject

class RxApplovinAdListener : MaxAdListener {

    val onAdEvent: PublishSubject<AdEvent> = PublishSubject.create()

    override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {
        onAdEvent.onNext(AdEvent.OnAdFailedToLoad(errorCode))
    }

    override fun onAdClicked(ad: MaxAd?) {
        onAdEvent.onNext(AdEvent.OnAdClicked)
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        onAdEvent.onNext(AdEvent.OnAdImpression)
    }

    override fun onAdLoaded(ad: MaxAd?) {
        onAdEvent.onNext(AdEvent.OnAdLoaded)
    }

    override fun onAdHidden(ad: MaxAd?) {
        onAdEvent.onNext(AdEvent.OnAdClosed)
    }

    /**
     * A display failure is sent as OnAdFailedToLoad, so subscribers cannot tell it apart from a
     * load failure except by its error code.
     */
    override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
        onAdEvent.onNext(AdEvent.OnAdFailedToLoad(errorCode))
    }


}
