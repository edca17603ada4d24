package com.brirotra.batteryup.permissions

import android.content.Context
import com.brirotra.batteryup.scheduler.BooleanValue

/**
 * Whether the user was sent to the app's settings to allow file access, kept in SharedPreferences.
 */
class PermissionsSettingsWasShown(context: Context) : BooleanValue(context, "permissions_settings_shown")
