package com.brirotra.batteryup.ad.interstitial

enum class AdvIntersticial {
    START, OTHER}
