/*
 * Logs analytics events to Facebook through an AppEventsLogger created for a given app id. Screen
 * events and user events are both converted by toAnalytic first. Each one is then logged under its
 * name, with its payload passed as a Bundle of strings.
 */
package com.brirotra.batteryup.analytic.wrappers

import android.content.Context
import com.brirotra.batteryup.analytic.AnalyticEvent
import com.brirotra.batteryup.analytic.AnalyticWrapper
import com.brirotra.batteryup.analytic.toAnalytic
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import com.facebook.appevents.AppEventsLogger

/**
 * The constructor is private, so the logger is always built through init.
 */
class FacebookAnalyticWrapperImpl private constructor(private val logger: AppEventsLogger) : AnalyticWrapper {
    companion object {
        fun init(context: Context, appId: String) =
            FacebookAnalyticWrapperImpl(AppEventsLogger.newLogger(context, appId))
    }

    override fun track(screenEvent: ScreenEvent) = log(screenEvent.toAnalytic())

    override fun track(event: UserEvent, screen: Screen) = log(event.toAnalytic(screen))

    private fun log(event: AnalyticEvent) = logger.logEvent(event.id, event.toBundle())
}
