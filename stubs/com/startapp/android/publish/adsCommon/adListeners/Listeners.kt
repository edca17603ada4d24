// Stand-in for the StartApp SDK's ad listeners.
package com.startapp.android.publish.adsCommon.adListeners

import com.startapp.android.publish.adsCommon.Ad

interface AdEventListener {
    fun onReceiveAd(ad: Ad)
    fun onFailedToReceiveAd(ad: Ad?)
}

interface AdDisplayListener {
    fun adDisplayed(ad: Ad)
    fun adHidden(ad: Ad)
}
