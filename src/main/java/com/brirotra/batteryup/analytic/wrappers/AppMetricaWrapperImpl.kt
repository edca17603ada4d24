/*
 * Sends the app's screen and user events to Yandex AppMetrica. The private constructor means an
 * instance only comes from init, which activates the SDK with the app version and automatic
 * activity tracking first. Both track overloads convert their input with toAnalytic and report its
 * id with the full payload.
 */
package com.brirotra.batteryup.analytic.wrappers

import android.app.Application
import com.brirotra.batteryup.analytic.AnalyticWrapper
import com.brirotra.batteryup.analytic.toAnalytic
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class AppMetricaWrapperImpl private constructor() : AnalyticWrapper {
    companion object {
        private const val API_KEY = "YOUR_APPMETRICA_API_KEY"
        fun init(app: Application): AppMetricaWrapperImpl {
            YandexMetrica.activate(
                app.applicationContext,
                YandexMetricaConfig.newConfigBuilder(API_KEY).apply {
                    withAppVersion(getVersionCode(app))
                }.build()
            )
            YandexMetrica.enableActivityAutoTracking(app)
            return AppMetricaWrapperImpl()
        }
    }

    override fun track(screenEvent: ScreenEvent) {
        val event = screenEvent.toAnalytic()
        YandexMetrica.reportEvent(event.id, event.fullPayload)
    }

    override fun track(event: UserEvent, screen: Screen) {
        // The screen is passed into the conversion so a user event is reported together with the
        // screen it happened on.
        val internalEvent = event.toAnalytic(screen)
        YandexMetrica.reportEvent(internalEvent.id, internalEvent.fullPayload)
    }
}
