/*
 * Robolectric tests of the ad wiring. They check which interstitial helper each remote network
 * setting selects, and AdMob's reload and retry timing as seen in analytics. They also check when
 * StartApp and AppLovin interstitials can be shown, which native ad the splash holds, and which
 * banner the options and process screens show. remoteConfig, advance and idle come from
 * AppTestBase.
 */
package com.brirotra.batteryup

import android.Manifest
import android.app.Activity
import android.view.View
import com.brirotra.batteryup.ad.AdvNative
import com.brirotra.batteryup.ad.interstitial.AdInterHelper
import com.brirotra.batteryup.ad.interstitial.AdInterHelperAdmob
import com.brirotra.batteryup.ad.interstitial.AdInterHelperApplovin
import com.brirotra.batteryup.ad.interstitial.AdInterHelperStartapp
import com.brirotra.batteryup.ad.interstitial.AdvInterstitial
import com.brirotra.batteryup.analytic.AnalyticImpl
import com.brirotra.batteryup.screens.OptionsActivity
import com.brirotra.batteryup.screens.ProcessType
import com.brirotra.batteryup.screens.SplashActivity
import com.brirotra.batteryup.screens.process.ProcessActivity
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AdsTest : AppTestBase() {
    @Test
    fun interstitialHelperIsTheOneOfTheConfiguredNetwork() {
        // The helpers need an activity, so one is built and set up first.
        app.initAdvInterHelpers(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Only the exact upper-case names select their own network. An empty or lowercase value
        // falls back to AdMob, as the last two entries expect.
        val helpers = mapOf(
            "ADMOB" to AdInterHelperAdmob::class, "STARTAPP" to AdInterHelperStartapp::class,
            "MAX" to AdInterHelperApplovin::class, "" to AdInterHelperAdmob::class, "max" to AdInterHelperAdmob::class
        )
        for ((net, helper) in helpers) {
            remoteConfig("nets=$net")
            // The network name is the assertion message, so a failure shows which setting broke.
            assertEquals(net, helper, app.getAdvInterHelper(AdvInterstitial.OTHER)::class)
        }
    }

    @Test
    fun admobInterstitialReloadsWhenClosedAndAMinuteAfterAFailedLoad() {
        val analytics = RecordingWrapper()
        val helper = AdInterHelperAdmob(app, "unit", AnalyticImpl(true, analytics))
        // The ad field is private, so reflection fetches it to reach its listener and fire SDK
        // callbacks by hand.
        val ad = AdInterHelperAdmob::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }
        val listener = (ad.get(helper) as InterstitialAd).adListener
        // Closing logs the close and requests a new ad at once. The failed load logs only its own
        // event, and its retry request is due a minute later.
        listener.onAdClosed()
        listener.onAdFailedToLoad(3)
        // At 59 s the retry must not have happened yet; one more second brings the second
        // ad_request.
        advance(59_000)
        // Every event reports SPLASH because no screen event was tracked. Each entry reads as the
        // event name followed by its payload map.
        val events = mutableListOf(
            "interstitial {screen=SPLASH, ad_event=OnAdClosed}",
            "ad_request {screen=SPLASH}",
            "interstitial {screen=SPLASH, ad_event=OnAdFailedToLoad(errorCode=3)}"
        )
        assertEquals(events, analytics.events)
        advance(1_000)
        assertEquals(events + "ad_request {screen=SPLASH}", analytics.events)
    }

    @Test
    fun startappAndMaxInterstitialsAreShownOnceLoadedAndReloadedWhenClosed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both helpers must follow the same sequence. They are not ready until a load completes,
        // then show once, then are not ready again until the reload completes.
        for (create in listOf<() -> AdInterHelper>({ AdInterHelperStartapp(app) }, { AdInterHelperApplovin(activity, "unit", app.analytic) })) {
            val helper = create()
            assertFalse(helper.showInterstitial())
            idle()
            assertTrue(helper.showInterstitial())
            assertFalse(helper.showInterstitial())
            idle()
            assertTrue(helper.showInterstitial())
        }
    }

    @Test
    fun splashLoadsTheNativeAdOfTheConfiguredNetwork() {
        // Only the StartApp setting expects a native ad to be held after the splash; with MAX the
        // holder exists but stays empty.
        for ((net, loaded) in listOf("STARTAPP" to true, "MAX" to false)) {
            remoteConfig("nets=$net")
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            idle()
            assertEquals(net, loaded, app.adNativeHelpers[AdvNative.MAIN]!!.nativeAdv!!.hasValue())
        }
    }

    @Test
    fun optionsAndProcessShowTheBannerOfTheConfiguredNetworkOnly() {
        // Storage access is granted up front, so both screens open as they would for a user who
        // allowed it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Each list gives the AdMob view's visibility and then the MAX view's. StartApp shows
        // neither banner.
        val banners = mapOf("ADMOB" to listOf(View.VISIBLE, View.GONE), "MAX" to listOf(View.GONE, View.VISIBLE), "STARTAPP" to listOf(View.GONE, View.GONE))
        for ((net, visibility) in banners) {
            remoteConfig("nets=$net")
            val screens = listOf(
                Robolectric.buildActivity(OptionsActivity::class.java, OptionsActivity.intent(app, ProcessType.SCAN)).setup().get(),
                Robolectric.buildActivity(ProcessActivity::class.java, ProcessActivity.intent(app, ProcessType.SCAN)).setup().get()
            )
            idle()
            for (screen in screens) {
                // The order matches the expected lists: the AdMob view first, then the MAX view.
                val shown = listOf(R.id.admob_ad_view, R.id.max_ad_view).map { screen.findViewById<View>(it).visibility }
                assertEquals("$net on ${screen.localClassName}", visibility, shown)
            }
        }
    }
}
