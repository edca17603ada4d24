/*
 * Ad placements that native ads are stored and looked up under.
 */
package com.brirotra.batteryup.ad

enum class AdvNative {
    MAIN
}
