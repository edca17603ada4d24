// Stand-in for AppLovin MAX's ad and listener types, in the form this app's listener overrides.
package com.applovin.mediation

interface MaxAd

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd?)
    fun onAdLoadFailed(adUnitId: String?, errorCode: Int)
    fun onAdDisplayed(ad: MaxAd?)
    fun onAdHidden(ad: MaxAd?)
    fun onAdClicked(ad: MaxAd?)
    fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int)
}
