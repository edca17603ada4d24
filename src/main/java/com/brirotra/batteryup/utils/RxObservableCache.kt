package com.brirotra.batteryup.utils

import com.brirotra.batteryup.screens.process.ProcessProgress
import io.reactivex.Observable

/**
 * The running process streams by key, so a screen that comes back joins its process.
 */
class RxObservableCache {
    private val observables = HashMap<String, Observable<ProcessProgress>>()

    fun contains(key: String) = observables.containsKey(key)

    fun get(key: String) = observables[key]

    /**
     * A null value forgets the key.
     */
    fun put(key: String, observable: Observable<ProcessProgress>?) {
        if (observable == null) observables.remove(key) else observables[key] = observable
    }

    fun clear() = observables.clear()
}
