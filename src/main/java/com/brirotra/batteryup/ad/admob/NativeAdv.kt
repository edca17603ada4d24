/*
 * Loaded native ads of AdMob and StartApp are wrapped as NativeAdv and pushed into a shared RxJava
 * Subject, so subscribers get ads from both networks as one stream. The AdMob listener forwards
 * every ad it receives. The StartApp listener reads the batch from the StartAppNativeAd it was
 * built with and forwards only its first ad. Failed StartApp loads send nothing.
 */
package com.brirotra.batteryup.ad.admob

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.startapp.android.publish.ads.nativead.NativeAdDetails
import com.startapp.android.publish.ads.nativead.StartAppNativeAd
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener
import io.reactivex.subjects.Subject

/**
 * A loaded native ad of one of the networks.
 */
sealed class NativeAdv {
    class Admob(val ad: UnifiedNativeAd) : NativeAdv()
    class Startapp(val ad: NativeAdDetails) : NativeAdv()
}

class UnifiedNativeLoadedListener(private val subject: Subject<NativeAdv>) :
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
        subject.onNext(NativeAdv.Admob(ad))
    }
}

class StartappAdListener(
    private val startAppNativeAd: StartAppNativeAd,
    private val subject: Subject<NativeAdv>
) : AdEventListener {
    override fun onReceiveAd(ad: Ad) {
        // An empty batch sends nothing to the subject.
        startAppNativeAd.nativeAds.firstOrNull()?.let { subject.onNext(NativeAdv.Startapp(it)) }
    }

    override fun onFailedToReceiveAd(ad: Ad?) {}
}
