/*
 * Each user event carries the fixed name that analytics logs it under. The two ad event kinds
 * share one name per ad format and also carry the AdEvent that happened; toAnalytic adds that
 * event to the payload.
 */
package com.brirotra.batteryup.analytic.entities

import com.brirotra.batteryup.ad.admob.AdEvent

sealed class UserEvent(val id: String) {
    object ScanForJunkClicked : UserEvent("scan_for_junk_clicked")
    object PolicyClicked : UserEvent("policy_clicked")
    object CleanCacheClicked : UserEvent("clean_cache_clicked")
    object CleanRamClicked : UserEvent("clean_ram_clicked")
    object RescanClicked : UserEvent("rescan_clicked")
    object ProcessStarted : UserEvent("process_started")
    object AdRequest : UserEvent("ad_request")
    class InterstitialEvent(val event: AdEvent) : UserEvent("interstitial")
    class NativeAdmobEvent(val event: AdEvent) : UserEvent("native_admob")
}
