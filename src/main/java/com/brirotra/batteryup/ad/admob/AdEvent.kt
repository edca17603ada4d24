package com.brirotra.batteryup.ad.admob

/**
 * What happened to an ad; the names go out to analytics as they are.
 */
sealed class AdEvent {
    data object OnAdLoaded : AdEvent()
    data class OnAdFailedToLoad(val errorCode: Int) : AdEvent()
    data object OnAdOpened : AdEvent()
    data object OnAdLeftApplication : AdEvent()
    data object OnAdClosed : AdEvent()
    data object OnAdClicked : AdEvent()
    data object OnAdImpression : AdEvent()
}
