/*
 * Shows a splash screen whose progress bar fills over a fixed delay and then sends the user
 * onward. onCreate sets up the StartApp SDK and the interstitial helpers and clears the progress
 * provider. onStart logs the screen and fetches remote config. onResume starts the timed sequence
 * and reloads the main native ad, and onPause cancels that sequence. When the delay ends,
 * gotoNextScreen sends the user to GDPR consent or, once consent is given, to the start screen,
 * where an interstitial may follow.
 */
package com.brirotra.batteryup.screens

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.brirotra.batteryup.App
import com.brirotra.batteryup.GlobalRouter
import com.brirotra.batteryup.R
import com.brirotra.batteryup.ad.AdvNative
import com.brirotra.batteryup.ad.admob.AdNativeHelper
import com.brirotra.batteryup.ad.interstitial.AdInterHelper
import com.brirotra.batteryup.ad.interstitial.AdvInterstitial
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import com.brirotra.batteryup.gdpr.GDPRAccepted
import com.brirotra.batteryup.rc.RemoteConfig
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.concurrent.TimeUnit

class SplashActivity : AppCompatActivity() {
    companion object {
        /**
         * Interval between progress ticks; together with PROGRESS_FULL_DELAY it sets the bar's
         * step count, 10000 / 50 = 200.
         */
        private const val PROGRESS_DELAY: Long = 50
        private const val PROGRESS_FULL_DELAY: Long = 10000

        fun intent(context: Context) = Intent(context, SplashActivity::class.java)
    }

    /**
     * Holds the running delay so that onPause, or a repeated onResume, can cancel it before it
     * navigates.
     */
    private var delayDisposable: Disposable? = null
    private val globalRouter: GlobalRouter by lazy { GlobalRouter(this) }

    private val analytic by lazy {
        createAnalytic()
    }

    private val progressProvider by lazy {
        createProgressProvider()
    }

    private val gdprAccepted by lazy {
        GDPRAccepted(applicationContext)
    }

    private val adHelperStart: AdInterHelper by lazy {
        App.instance.getAdvInterHelper(AdvInterstitial.START)
    }

    private val rc: RemoteConfig by lazy {
        App.instance.rc
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false)
        StartAppAd.disableSplash()
        setContentView(R.layout.activity_splash)
        App.instance.initAdvInterHelpers(this)
        progressProvider.clear()

    }

    override fun onStart() {
        super.onStart()
        analytic.track(ScreenEvent(Screen.SPLASH))
        App.instance.rc.fetch()
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        // Drops any earlier sequence so only one can reach gotoNextScreen; resuming restarts the
        // bar from zero.
        delayDisposable?.dispose()
        splash_progress_bar.visibility = View.VISIBLE
        splash_progress_bar.max = (PROGRESS_FULL_DELAY / PROGRESS_DELAY).toInt()

        val progressTicks = Observable
                .interval(PROGRESS_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Tick indices start at 0, so the 200th tick (index 199, near 10 s) sets
                    // progress to the max of 200.
                    splash_progress_bar.progress = it.toInt() + 1
                }

        val fullDelay = Observable
                .timer(PROGRESS_FULL_DELAY, TimeUnit.MILLISECONDS)

        // zip pairs the first tick with the timer's single value, so the subscriber fires once,
        // after 10 s; zip then completes and the ticks stop.
        delayDisposable = Observables
                .zip(progressTicks, fullDelay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { gotoNextScreen() }

        val advNative: AdNativeHelper? = App.instance.adNativeHelpers[AdvNative.MAIN]
        advNative?.reload(this)
    }

    override fun onPause() {
        super.onPause()
        delayDisposable?.dispose()
    }

    private fun gotoNextScreen() {
        // Without consent the user goes to the consent screen and sees no interstitial; with
        // consent the start interstitial also needs the remote config flag.
        if (!gdprAccepted.get()) {
            globalRouter.finish()
            globalRouter.gotoGDPR()
        } else {
            globalRouter.finish()
            globalRouter.gotoStart()
            if (rc.enableStartInter()) {
                adHelperStart.showInterstitial()
            }
        }
    }
}
