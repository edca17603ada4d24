package com.brirotra.batteryup.analytic

import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent

/**
 * One analytics service. A user event is sent with the screen it happened on.
 */
interface AnalyticWrapper {
    fun track(screenEvent: ScreenEvent)

    fun track(event: UserEvent, screen: Screen)
}
