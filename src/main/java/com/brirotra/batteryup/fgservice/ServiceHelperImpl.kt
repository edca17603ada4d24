/*
 * Keeps ControlService running while updates are on by starting it at once and then every ten
 * seconds on the main thread. Every call to startUpdates first cancels the current timer, so only
 * one timer runs at a time.
 */
package com.brirotra.batteryup.fgservice

import android.content.Context
import android.content.Intent
import android.os.Build
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

class ServiceHelperImpl(context: Context) : ServiceHelper {
    companion object {
        private const val UPDATE_INTERVAL: Long = 10
    }

    private val appContext: Context = context.applicationContext
    /**
     * Starts out already disposed, so the first dispose call does nothing.
     */
    private var updatesDisposable: Disposable = Disposables.disposed()

    override fun startUpdates(start: Boolean) {
        // Disposing first means repeated true calls replace the timer instead of adding another.
        updatesDisposable.dispose()
        if (start) {
            updatesDisposable = Observable.interval(0, UPDATE_INTERVAL, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    startService(ControlService.intent(appContext.applicationContext))
                }
        }
    }

    private fun startService(intent: Intent) {
        // From Android O a background app must use startForegroundService, which ControlService
        // answers by calling startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            appContext.startForegroundService(intent)
        else
            appContext.startService(intent)
    }
}
