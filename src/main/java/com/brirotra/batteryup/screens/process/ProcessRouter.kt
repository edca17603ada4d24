package com.brirotra.batteryup.screens.process

interface ProcessRouter {
    fun gotoPermissions()

    /**
     * Shows the MB that the process released, or found for a scan.
     */
    fun gotoResult(released: Long?)
}
