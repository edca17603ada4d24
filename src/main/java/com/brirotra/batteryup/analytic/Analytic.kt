/*
 * The tracking entry point, with separate overloads for screen changes and user actions.
 */
package com.brirotra.batteryup.analytic

import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent

interface Analytic {
    fun track(screenEvent: ScreenEvent)

    fun track(event: UserEvent)
}
