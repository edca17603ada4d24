package com.brirotra.batteryup.gdpr

import android.content.Context
import com.brirotra.batteryup.scheduler.BooleanValue

/**
 * Whether the user gave consent, kept in SharedPreferences.
 */
class GDPRAccepted(context: Context) : BooleanValue(context, "gdpr_accepted")
