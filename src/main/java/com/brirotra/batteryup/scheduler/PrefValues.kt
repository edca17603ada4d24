/*
 * Three small wrappers, each reading and writing one key in the same private SharedPreferences
 * file. Unset keys read as 0, null or false. Writes use apply, so they return at once and reach
 * disk in the background.
 */
package com.brirotra.batteryup.scheduler

import android.content.Context

/**
 * Values kept in SharedPreferences under their key.
 */
class LongValue(context: Context, private val key: String) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun get() = prefs.getLong(key, 0L)

    fun set(value: Long) = prefs.edit().putLong(key, value).apply()
}

class StringValue(context: Context, private val key: String) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun get() = prefs.getString(key, null)

    fun set(value: String) = prefs.edit().putString(key, value).apply()
}

/**
 * Open so that named flags, such as consent, can subclass it with a fixed key.
 */
open class BooleanValue(context: Context, private val key: String) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun get() = prefs.getBoolean(key, false)

    fun set(value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}

private const val PREFS = "settings"
