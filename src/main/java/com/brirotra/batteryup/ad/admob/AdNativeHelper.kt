/*
 * Loads one native ad from the network chosen at runtime and publishes it through a
 * BehaviorSubject. reload, the only public entry, calls initNative, which creates a new subject,
 * stores it in nativeAdv and starts either the AdMob or the StartApp load. Each network's listener
 * is given that subject so it can push the loaded ad. Observers must read nativeAdv again after
 * each reload, because the earlier subject is replaced.
 */
package com.brirotra.batteryup.ad.admob

import android.app.Activity
import android.content.Context

import com.brirotra.batteryup.App
import com.brirotra.batteryup.ad.AdvNets
import com.brirotra.batteryup.ad.RxAdmobAdListener
import com.brirotra.batteryup.analytic.Analytic
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.startapp.android.publish.ads.nativead.NativeAdPreferences
import com.startapp.android.publish.ads.nativead.StartAppNativeAd

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

class AdNativeHelper(
    val context: Context,
    val nativeId: String,
    val analytic: Analytic

) {

    /**
     * Assigned only on the AdMob path, so reading it before an AdMob load would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var nativeAdmobLoader: AdLoader
    /**
     * Collects the analytics subscription made on each AdMob load.
     */
    private val disposables = CompositeDisposable()

    /**
     * Null until the first reload; a BehaviorSubject replays the latest ad to anyone who
     * subscribes late.
     */
    var nativeAdv: BehaviorSubject<NativeAdv>? = null

    private fun initNative(activity: Activity) {
        val advNet = App.instance.rc.getAdvNet()

        val subj = BehaviorSubject.create<NativeAdv>().also { nativeAdv = it }

        when (advNet) {
            AdvNets.ADMOB -> initAdmob(subj)

            AdvNets.STARTAPP -> initStartapp(activity, subj)

            // The new subject has already replaced nativeAdv here, but nothing is ever pushed to
            // it, so its observers get no ad.
            AdvNets.MAX -> return
        }

    }

    private fun initAdmob(subj: BehaviorSubject<NativeAdv>) {
        val adListener = RxAdmobAdListener()
        // Subscribes before loadAd runs, because the listener's PublishSubject would drop any
        // event sent before this.
        disposables += adListener.onAdEvent.subscribe { event ->
            analytic.track(UserEvent.NativeAdmobEvent(event))
        }

        nativeAdmobLoader = AdLoader.Builder(context, nativeId)
            .forUnifiedNativeAd(UnifiedNativeLoadedListener(subj))
            .withAdListener(adListener)
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        nativeAdmobLoader.loadAd(AdRequest.Builder().build())
    }

    private fun initStartapp(activity: Activity, subj: BehaviorSubject<NativeAdv>) {
        val startAppNativeAd = StartAppNativeAd(activity)

        // Asks for one ad, with its image downloaded automatically.
        startAppNativeAd.loadAd(
            NativeAdPreferences().setAdsNumber(1)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(2),
            StartappAdListener(startAppNativeAd, subj)
        )
    }

    fun reload(activity: Activity) {
        initNative(activity)
    }
}
