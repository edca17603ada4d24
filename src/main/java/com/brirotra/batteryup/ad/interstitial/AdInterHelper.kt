/*
 * Contract for showing an interstitial ad, returning whether one was shown.
 */
package com.brirotra.batteryup.ad.interstitial

interface AdInterHelper {

    fun showInterstitial(): Boolean

}
