/*
 * Gives Robolectric tests a shared base in which time moves only when the test says so. Before
 * each test, the Rx computation and io schedulers both return one TestScheduler, and an empty
 * remote config is activated. advance then moves Rx time and drains the main looper in that order,
 * and after each test the Rx plugins are reset. RecordingWrapper collects analytics events as
 * strings for assertions.
 */
package com.brirotra.batteryup

import android.os.Looper
import com.brirotra.batteryup.analytic.AnalyticWrapper
import com.brirotra.batteryup.analytic.toAnalytic
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Runs the App that the manifest names, with Rx time under the test's control from the test on.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val app: App get() = App.instance
    val scheduler = TestScheduler()

    @Before
    fun useTestScheduler() {
        // Both handlers return the same scheduler, so delays on computation and io move forward
        // together.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { scheduler }
        // Called with no lines, so each test starts from an empty config; a test may call it again
        // with its own keys.
        remoteConfig()
    }

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun advance(millis: Long) {
        // Rx work due within millis runs first, and then idle runs the main-thread tasks it
        // posted.
        scheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS)
        idle()
    }

    /**
     * Activates these key=value lines as the remote config.
     */
    fun remoteConfig(vararg lines: String) {
        val file = File.createTempFile("remote", ".properties").apply { writeText(lines.joinToString("\n")) }
        // The remote config stub reads its key=value lines from the file this property names.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        app.rc.fetch()
    }
}

/**
 * Keeps what analytics sends, as event id and payload.
 */
class RecordingWrapper : AnalyticWrapper {
    val events = mutableListOf<String>()

    override fun track(screenEvent: ScreenEvent) {
        // Stored as "id payload" so tests can count events by their id prefix.
        events += screenEvent.toAnalytic().let { "${it.id} ${it.fullPayload}" }
    }

    override fun track(event: UserEvent, screen: Screen) {
        events += event.toAnalytic(screen).let { "${it.id} ${it.fullPayload}" }
    }
}
