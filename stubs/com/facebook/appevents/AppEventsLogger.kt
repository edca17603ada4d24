// Stand-in for Facebook's app events logger: it keeps its app id and writes each event to the log.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import android.util.Log

class AppEventsLogger private constructor(val applicationId: String) {
    fun logEvent(eventName: String, parameters: Bundle) {
        Log.i(TAG, "$eventName $parameters")
    }

    companion object {
        private const val TAG = "AppEventsLogger"

        fun newLogger(context: Context, applicationId: String) = AppEventsLogger(applicationId)
    }
}
