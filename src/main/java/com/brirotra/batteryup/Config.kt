package com.brirotra.batteryup

object Config {
    /**
     * The time in ms that one whole process (scan, cache or RAM clean) takes, spread over its
     * items.
     */
    const val FULL_OP_DELAY = 10_000L
}
