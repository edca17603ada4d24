package com.brirotra.batteryup.screens.process

/**
 * A process item as the screen shows it: progress is a percentage (0 to 100).
 */
class ProcessProgress(fraction: Float, val output: String, val isDone: Boolean, val released: Long?) {
    val progress = (fraction * 100).toInt()
}
