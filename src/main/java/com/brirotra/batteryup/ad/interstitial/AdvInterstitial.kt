/*
 * Interstitial placements; the tests fetch the OTHER helper by this key.
 */
package com.brirotra.batteryup.ad.interstitial

enum class AdvInterstitial {
    START, OTHER}
