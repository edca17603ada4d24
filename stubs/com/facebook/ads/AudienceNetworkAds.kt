// Stand-in for Facebook Audience Network's initialization (no network).
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    fun initialize(context: Context) {}
}
