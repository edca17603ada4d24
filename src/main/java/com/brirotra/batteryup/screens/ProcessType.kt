/*
 * The processes a user can run, passed between screens as serializable extras.
 */
package com.brirotra.batteryup.screens

enum class ProcessType {
    RAM, CACHE, SCAN, RESCAN
}
