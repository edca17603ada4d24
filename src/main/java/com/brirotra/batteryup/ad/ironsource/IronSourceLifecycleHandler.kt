/*
 * Forwards each activity's resume and pause to IronSource, passing that activity, so the SDK
 * follows which activity is in front. The other five lifecycle callbacks do nothing. The two
 * forwarding methods return whatever the IronSource calls return.
 */
package com.brirotra.batteryup.ad.ironsource

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ironsource.mediationsdk.IronSource

/**
 * Tells IronSource of each activity's resume and pause, as its SDK asks.
 */
class IronSourceLifecycleHandler : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) = IronSource.onResume(activity)

    override fun onActivityPaused(activity: Activity) = IronSource.onPause(activity)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
