// Stand-in for the Kochava tracker: it keeps its configuration.
package com.kochava.base

import android.content.Context

object Tracker {
    var configuration: Configuration? = null
        private set

    class Configuration(val context: Context) {
        var guid: String? = null
            private set

        fun setAppGuid(appGuid: String) = apply { guid = appGuid }
    }

    fun configure(configuration: Configuration) {
        this.configuration = configuration
    }
}
