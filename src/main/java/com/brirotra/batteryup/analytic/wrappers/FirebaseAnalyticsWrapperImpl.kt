/*
 * Logs analytics events to Firebase. Screen events and user events are converted by toAnalytic and
 * sent under their name, with the payload passed as a Bundle of strings. The FirebaseAnalytics
 * instance is passed in, so this class never creates it.
 */
package com.brirotra.batteryup.analytic.wrappers

import com.brirotra.batteryup.analytic.AnalyticEvent
import com.brirotra.batteryup.analytic.AnalyticWrapper
import com.brirotra.batteryup.analytic.toAnalytic
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsWrapperImpl(private val firebaseAnalytics: FirebaseAnalytics) : AnalyticWrapper {

    override fun track(screenEvent: ScreenEvent) = log(screenEvent.toAnalytic())

    override fun track(event: UserEvent, screen: Screen) = log(event.toAnalytic(screen))

    private fun log(event: AnalyticEvent) = firebaseAnalytics.logEvent(event.id, event.toBundle())
}
