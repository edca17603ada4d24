/*
 * Serializable description of a notification channel, with an optional priority.
 */
package com.brirotra.batteryup.fgservice.notifications.data

import java.io.Serializable

class ChannelTemplate (
    val id: String,
    val name: String,
    val priority: Int? = null
)  : Serializable
