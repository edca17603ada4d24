// Stand-in for the OneSignal 3 push client: it keeps the settings of its builder.
package com.onesignal

import android.content.Context

object OneSignal {
    var settings: Builder? = null
        private set

    enum class OSInFocusDisplayOption { Notification }

    class Builder internal constructor(val context: Context) {
        var displayOption: OSInFocusDisplayOption? = null
            private set
        var unsubscribe = false
            private set

        fun inFocusDisplaying(option: OSInFocusDisplayOption) = apply { displayOption = option }

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) = apply { unsubscribe = set }

        /**
         * In this stub, init only keeps the builder as settings, while OneSignal's init starts the
         * push client.
         */
        fun init() {
            settings = this
        }
    }

    fun startInit(context: Context) = Builder(context)
}
