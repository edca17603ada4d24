/*
 * Switch for periodic updates: true starts them and false stops them.
 */
package com.brirotra.batteryup.fgservice

interface ServiceHelper {
    fun startUpdates(start: Boolean)
}
