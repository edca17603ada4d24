/*
 * Serializable notification content: id, text, icon resource, and an optional channel to post
 * into.
 */
package com.brirotra.batteryup.fgservice.notifications.data

import androidx.annotation.DrawableRes
import java.io.Serializable

class NotificationTemplate (
    val id: Int,
    val title:String,
    val content: String,
    @DrawableRes val iconId: Int,
    val channelTemplate: ChannelTemplate?
): Serializable
