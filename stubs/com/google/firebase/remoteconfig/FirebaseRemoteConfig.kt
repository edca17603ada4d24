// Stand-in for Firebase Remote Config, whose server is replaced by a local file: fetchAndActivate
// reads key=value lines from the file that the system property batteryup.remoteconfig names
// (none set: nothing is fetched) and makes them the active values.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File

class FirebaseRemoteConfig private constructor() {
    private var active = mapOf<String, String>()
    var settings: FirebaseRemoteConfigSettings? = null
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val file = System.getProperty(FILE_PROPERTY)?.let(::File)?.takeIf { it.isFile }
            ?: return Tasks.forResult(false)
        active = file.readLines()
            .map { it.split('=', limit = 2) }
            .filter { it.size == 2 }
            .associate { (key, value) -> key.trim() to value.trim() }
        return Tasks.forResult(true)
    }

    fun getString(key: String) = active[key] ?: ""

    companion object {
        const val FILE_PROPERTY = "batteryup.remoteconfig"
        private val remoteConfig by lazy { FirebaseRemoteConfig() }

        fun getInstance() = remoteConfig
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }

        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}
