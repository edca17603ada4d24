package com.brirotra.batteryup.analytic

import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent

/**
 * Passes every event to all wrappers, but only while enabled (the user gave consent). The last
 * screen is remembered even while disabled, so user events always go out with their screen.
 */
class AnalyticImpl(
    private var enabled: Boolean,
    private vararg val wrappers: AnalyticWrapper
) : Analytic {
    private var screen = Screen.SPLASH

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun track(screenEvent: ScreenEvent) {
        screen = screenEvent.screen
        if (enabled) wrappers.forEach { it.track(screenEvent) }
    }

    override fun track(event: UserEvent) {
        if (enabled) wrappers.forEach { it.track(event, screen) }
    }
}
