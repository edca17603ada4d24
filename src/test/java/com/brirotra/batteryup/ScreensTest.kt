/*
 * Walks the app's screens in order: splash timing and where it leads, GDPR consent and its policy
 * link, the start screen's permission request, the process screen waiting on the settings, and the
 * options rows. The start interstitial is checked against remote config keys. Analytics is checked
 * through the log lines that the YandexMetrica and AppEventsLogger stubs write. Tests that click a
 * link first register a fake browser so the ACTION_VIEW intent resolves.
 */
package com.brirotra.batteryup

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brirotra.batteryup.ad.interstitial.AdvInterstitial
import com.brirotra.batteryup.gdpr.GDPRAccepted
import com.brirotra.batteryup.screens.GDPRActivity
import com.brirotra.batteryup.screens.OptionsActivity
import com.brirotra.batteryup.screens.ProcessType
import com.brirotra.batteryup.screens.SplashActivity
import com.brirotra.batteryup.screens.StartActivity
import com.brirotra.batteryup.screens.process.ProcessActivity
import kotlinx.android.synthetic.main.activity_main.btn_start
import kotlinx.android.synthetic.main.activity_main.txt_link
import kotlinx.android.synthetic.main.activity_options.*
import kotlinx.android.synthetic.main.activity_splash.splash_progress_bar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

class ScreensTest : AppTestBase() {
    /**
     * Each call removes one intent from the started-activity queue.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun allowBrowser() {
        // A made-up activity that answers https VIEW intents, giving link clicks a target.
        val browser = ComponentName("org.browser", "org.browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
    }

    @Test
    fun splashFillsForTenSecondsThenAsksForConsentOnAFirstRun() {
        val intent = SplashActivity.intent(app)
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // At 9.9 s nothing has opened yet; a bar at 198 means one step per 50 ms (9,900 / 50).
        advance(9_900)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertEquals(198, splash.splash_progress_bar.progress)
        advance(100)
        // With no consent stored, the splash opens GDPRActivity and finishes itself.
        assertEquals(GDPRActivity::class.java.name, next(splash).component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashWithConsentOpensStartAndTheStartInterstitialWhenRemoteConfigAllows() {
        GDPRAccepted(app).set(true)
        // enable_start_inter=false keeps the splash from showing the start interstitial.
        remoteConfig("nets=STARTAPP", "enable_start_inter=false")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        advance(10_000)
        assertEquals(StartActivity::class.java.name, next(splash).component!!.className)
        val interstitial = app.getAdvInterHelper(AdvInterstitial.START)
        // true here means the ad loaded earlier was still ready.
        assertTrue("not shown, so still ready", interstitial.showInterstitial())
        // Lets the posted display and hide callbacks run.
        idle()

        // Without enable_start_inter, the splash is expected to show the interstitial.
        remoteConfig("nets=STARTAPP")
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Only Rx time moves here, and main tasks then run one at a time below.
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        // Up to the start screen, before the closed ad is reloaded
        while (shadowOf(again).peekNextStartedActivity() == null) shadowOf(Looper.getMainLooper()).runOneTask()
        // Stopped at the start screen's intent, the ad the splash showed has not been reloaded
        // yet, so none is ready.
        assertFalse("shown by the splash", interstitial.showInterstitial())
    }

    @Test
    fun consentOpensThePolicyIsKeptAndStartsAnalytics() {
        allowBrowser()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        advance(10_000)
        val gdpr = Robolectric.buildActivity(GDPRActivity::class.java, next(splash)).setup().get()
        gdpr.findViewById<View>(R.id.txt_link).performClick()
        assertEquals(Intent.ACTION_VIEW, next(gdpr).action)
        // Both analytics stubs log under these tags; no lines before consent means analytics has
        // not started.
        val services = listOf("YandexMetrica", "AppEventsLogger")
        assertTrue(services.all { ShadowLog.getLogsForTag(it).isEmpty() })
        gdpr.findViewById<View>(R.id.btn_start).performClick()
        assertTrue(GDPRAccepted(app).get())
        val start = next(gdpr)
        assertEquals(StartActivity::class.java.name, start.component!!.className)
        Robolectric.buildActivity(StartActivity::class.java, start).setup()
        for (service in services) {
            // Opening StartActivity after consent sends exactly one screen_start event with
            // screen=START to each service.
            assertTrue(service, ShadowLog.getLogsForTag(service).single().msg.matches(Regex("screen_start .*screen=START.*")))
        }
    }

    @Test
    fun scanAsksForStorageThenOpensTheScanWhateverTheAnswer() {
        allowBrowser()
        val controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        val start = controller.get()
        start.txt_link.performClick()
        assertEquals(Intent.ACTION_VIEW, next(start).action)
        start.btn_start.performClick()
        // The start button asks for storage; pause and resume then go on to the scan, with the
        // request never answered.
        assertEquals(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            shadowOf(start).lastRequestedPermission.requestedPermissions.single()
        )
        controller.pause().resume()
        val process = next(start)
        assertEquals(ProcessActivity::class.java.name, process.component!!.className)
        assertEquals(ProcessType.SCAN, process.getSerializableExtra("process_type"))
    }

    @Test
    fun withoutPermissionTheProcessWaitsUntilTheSettingsWereShown() {
        val controller = Robolectric.buildActivity(ProcessActivity::class.java, ProcessActivity.intent(app, ProcessType.CACHE)).setup()
        val activity = controller.get()
        idle()
        // With no permission and the settings not yet shown, app.cache holds nothing under mem.
        assertFalse(app.cache.contains("mem"))
        activity.findViewById<View>(R.id.btn_settings).performClick()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(activity).action)
        // Coming back from the settings screen lets the process start at 0%.
        controller.pause().resume()
        idle()
        assertTrue(app.cache.contains("mem"))
        assertEquals("0%", activity.findViewById<TextView>(R.id.txt_progress).text)
    }

    @Test
    fun optionRowsStartTheirProcessAndARunOneIsDimmed() {
        val options = Robolectric.buildActivity(OptionsActivity::class.java, OptionsActivity.intent(app, ProcessType.SCAN)).setup().get()
        val rows = listOf(
            Triple(options.item_clean_cache, ProcessType.CACHE, R.string.fix_cache),
            Triple(options.item_clean_ram, ProcessType.RAM, R.string.fix_ram),
            Triple(options.item_clean_scan, ProcessType.SCAN, R.string.rescan)
        )
        for ((row, type, label) in rows) {
            assertEquals(options.getString(label), row.findViewById<TextView>(R.id.txt_fix).text)
            // Fully opaque until that type has been run.
            assertEquals(1f, row.alpha)
            row.performClick()
            assertEquals(type, next(options).getSerializableExtra("process_type"))
        }
        val again = Robolectric.buildActivity(OptionsActivity::class.java, OptionsActivity.intent(app, ProcessType.SCAN)).setup().get()
        // After the clicks above, a new options screen shows the cache row at half opacity.
        assertEquals(0.5f, again.item_clean_cache.alpha)
    }
}
