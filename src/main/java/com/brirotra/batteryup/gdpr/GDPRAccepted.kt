package com.brirotra.batteryup.gdpr

import android.content.Context

/**
 * Whether the user gave consent, kept in SharedPreferences.
 */
class GDPRAccepted(context: Context) {
    private val prefs = context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)

    fun get() = prefs.getBoolean(KEY, false)

    fun set(accepted: Boolean) = prefs.edit().putBoolean(KEY, accepted).apply()

    companion object {
        private const val KEY = "accepted"
    }
}
