package com.brirotra.batteryup.cleaners

/**
 * One item of a process: its share of the whole (0 to 1), the line shown for it and the MB it
 * released or found. The item that completes the process is the done one.
 */
sealed class Progress(val progress: Float, name: String, val released: Long) {
    val output = "$name: $released MB"
    val isDone get() = progress >= 1f

    class FsCleanProgress(progress: Float, name: String, released: Long) : Progress(progress, name, released)
    class FsScanProgress(progress: Float, name: String, size: Long) : Progress(progress, name, size)
    class RamCleanProgress(progress: Float, name: String, released: Long) : Progress(progress, name, released)
}
