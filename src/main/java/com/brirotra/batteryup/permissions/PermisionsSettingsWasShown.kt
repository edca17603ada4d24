package com.brirotra.batteryup.permissions

import android.content.Context

/**
 * Whether the user was sent to the app's settings to allow file access, kept in SharedPreferences.
 */
class PermisionsSettingsWasShown(context: Context) {
    private val prefs = context.getSharedPreferences("permissions", Context.MODE_PRIVATE)

    fun get() = prefs.getBoolean(KEY, false)

    fun set(shown: Boolean) = prefs.edit().putBoolean(KEY, shown).apply()

    companion object {
        private const val KEY = "settings_shown"
    }
}
