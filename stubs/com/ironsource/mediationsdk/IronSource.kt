// Stand-in for the IronSource SDK, which is told of each activity's resume and pause.
package com.ironsource.mediationsdk

import android.app.Activity

object IronSource {
    fun onResume(activity: Activity) {}

    fun onPause(activity: Activity) {}
}
