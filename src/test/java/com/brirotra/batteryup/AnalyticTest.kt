/*
 * Checks AnalyticImpl with two recording wrappers. Nothing is sent while it is disabled. Once
 * enabled, both wrappers get the same events in the same order, and each user event carries the
 * last screen tracked, even a screen tracked while disabled.
 */
package com.brirotra.batteryup

import com.brirotra.batteryup.ad.admob.AdEvent
import com.brirotra.batteryup.analytic.AnalyticImpl
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AnalyticTest {
    @Test
    fun eventsReachEveryWrapperOnlyWhileEnabledAndUserEventsCarryTheLastScreen() {
        val first = RecordingWrapper()
        val second = RecordingWrapper()
        val analytic = AnalyticImpl(false, first, second)
        // Tracked while disabled, yet it still sets the screen that the later policy click
        // reports.
        analytic.track(ScreenEvent(Screen.GDPR))
        analytic.track(UserEvent.PolicyClicked)
        assertTrue(first.events.isEmpty())

        analytic.setEnabled(true)
        analytic.track(UserEvent.PolicyClicked)
        analytic.track(ScreenEvent(Screen.START))
        // The ad event's toString lands in the payload next to the screen.
        analytic.track(UserEvent.InterstitialEvent(AdEvent.OnAdFailedToLoad(3)))
        val expected = listOf(
            "policy_clicked {screen=GDPR}",
            "screen_start {screen=START}",
            "interstitial {screen=START, ad_event=OnAdFailedToLoad(errorCode=3)}"
        )
        assertEquals(expected, first.events)
        assertEquals(expected, second.events)
    }
}
