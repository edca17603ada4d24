/*
 * Shortcuts that let screens get shared objects from the App instance.
 */
package com.brirotra.batteryup.screens

import com.brirotra.batteryup.App

fun createAnalytic() = App.instance.createAnalytic()

fun createProgressProvider() = App.instance.createProgressProvider()
