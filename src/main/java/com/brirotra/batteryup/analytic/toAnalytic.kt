/*
 * Converts screen and user events into AnalyticEvent, a name plus a payload whose values the
 * wrappers log as Bundle strings.
 */
package com.brirotra.batteryup.analytic

import android.os.Bundle
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent

/**
 * An event as the analytics services take it: a name and its values.
 */
class AnalyticEvent(val id: String, val fullPayload: Map<String, Any>) {
    fun toBundle() = Bundle().apply {
        fullPayload.forEach { (key, value) -> putString(key, value.toString()) }
    }
}

/**
 * The name comes from the lowercased screen: START gives screen_start with payload screen=START.
 */
fun ScreenEvent.toAnalytic() =
    AnalyticEvent("screen_${screen.name.lowercase()}", mapOf(SCREEN to screen.name))

fun UserEvent.toAnalytic(screen: Screen): AnalyticEvent {
    val adEvent = when (this) {
        is UserEvent.InterstitialEvent -> event
        is UserEvent.NativeAdmobEvent -> event
        else -> null
    }
    val payload = mapOf(SCREEN to screen.name)
    // Ad events add their AdEvent's toString, giving for example
    // ad_event=OnAdFailedToLoad(errorCode=3). All other user events carry only the screen.
    return AnalyticEvent(id, if (adEvent == null) payload else payload + (AD_EVENT to adEvent.toString()))
}

private const val SCREEN = "screen"
private const val AD_EVENT = "ad_event"
