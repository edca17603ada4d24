/*
 * Finds the AdvNets constant with exactly this name, or null if none matches.
 */
package com.brirotra.batteryup.ad.interstitial

import com.brirotra.batteryup.ad.AdvNets

fun safeValueOf(value: String): AdvNets? {
    return AdvNets.values().firstOrNull { it.name == value }
}
