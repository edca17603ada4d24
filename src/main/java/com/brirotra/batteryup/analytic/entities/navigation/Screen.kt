/*
 * The screens analytics knows; a ScreenEvent records that the user reached one.
 */
package com.brirotra.batteryup.analytic.entities.navigation

enum class Screen {
    SPLASH, GDPR, START, PROCESS, OPTIONS
}

class ScreenEvent(val screen: Screen)
