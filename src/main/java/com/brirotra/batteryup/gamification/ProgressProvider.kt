package com.brirotra.batteryup.gamification

import com.brirotra.batteryup.screens.ProcessType

/**
 * The processes the user has run since the splash, kept in memory.
 */
class ProgressProvider {
    private val progress = LinkedHashSet<ProcessType>()

    fun addProgress(type: ProcessType) {
        progress.add(type)
    }

    fun allProgress(): Set<ProcessType> = progress

    fun clear() = progress.clear()
}
