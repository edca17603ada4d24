// Stand-in for Yandex AppMetrica: it keeps its config and writes each event to the log.
package com.yandex.metrica

import android.app.Application
import android.content.Context
import android.util.Log

class YandexMetricaConfig private constructor(val apiKey: String, val appVersion: String?) {
    class Builder internal constructor(private val apiKey: String) {
        private var appVersion: String? = null

        fun withAppVersion(version: String) = apply { appVersion = version }

        fun build() = YandexMetricaConfig(apiKey, appVersion)
    }

    companion object {
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    private const val TAG = "YandexMetrica"
    var config: YandexMetricaConfig? = null
        private set

    fun activate(context: Context, config: YandexMetricaConfig) {
        this.config = config
    }

    fun enableActivityAutoTracking(application: Application) {}

    /**
     * This stub only logs the event, while AppMetrica's reportEvent sends it on to its server.
     */
    fun reportEvent(eventName: String, attributes: Map<String, Any>) {
        Log.i(TAG, "$eventName $attributes")
    }
}
