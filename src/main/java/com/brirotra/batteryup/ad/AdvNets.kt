/*
 * Ad networks that AdNativeHelper switches on to choose how to load a native ad.
 */
package com.brirotra.batteryup.ad

enum class AdvNets {
    ADMOB,
    STARTAPP,
    MAX
}
