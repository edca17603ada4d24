/*
 * Runs one of four kinds of work, chosen by a serialized ProcessType argument: RAM cleaning, cache
 * cleaning, scanning or rescanning. It shows the work's live progress and moves to a result screen
 * when the work reports it is done. The work's stream is kept in the app-wide cache under a
 * per-type key, so when the screen pauses and resumes it subscribes again to the same replayed
 * stream instead of starting new work. onResume either sends the user to the permission screen or
 * subscribes, and onPause drops only the subscription. In onViewCreated, a banner ad is shown from
 * whichever network rc.getAdvNet() names.
 */
package com.brirotra.batteryup.screens.process

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.applovin.mediation.ads.MaxAdView
import com.brirotra.batteryup.App
import com.brirotra.batteryup.Config
import com.brirotra.batteryup.R
import com.brirotra.batteryup.ad.AdvNets
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import com.brirotra.batteryup.cleaners.FsOperations
import com.brirotra.batteryup.cleaners.RamCleaner
import com.brirotra.batteryup.fs.FileSystemManager
import com.brirotra.batteryup.permissions.FileSystemAccessPermissions
import com.brirotra.batteryup.permissions.PermissionsSettingsWasShown
import com.brirotra.batteryup.permissions.PermissionState
import com.brirotra.batteryup.permissions.RuntimePermissionsManager
import com.brirotra.batteryup.ram.AppManager
import com.brirotra.batteryup.screens.ProcessType
import com.brirotra.batteryup.utils.EMPTY_STRING
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ProcessFragment : Fragment() {
    companion object {
        /**
         * Builds the fragment with its ProcessType in the arguments bundle. A fragment created any
         * other way has null arguments, and the cast in the process property fails on first use.
         */
        fun instance(type: ProcessType): ProcessFragment {
            val fragment = ProcessFragment()
            val args = Bundle()
            args.putSerializable(ARG_PROCESS_TYPE, type)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_PROCESS_TYPE = "process_type"
        /**
         * There is one cache key per kind of work. SCAN and RESCAN share CACHE_SCAN, so a running
         * scan is reused by a rescan and the other way round.
         */
        private const val CACHE_RAM = "ram"
        private const val CACHE_MEM = "mem"
        private const val CACHE_SCAN = "scan"
    }

    /**
     * This is read lazily on first use, so it depends on arguments having been set by instance().
     */
    private val process by lazy { arguments?.getSerializable(ARG_PROCESS_TYPE) as ProcessType }
    private val runtimePermissionsManager by lazy { RuntimePermissionsManager(requireActivity()) }
    private val fileSystemAccessPermissions by lazy { FileSystemAccessPermissions(runtimePermissionsManager) }
    private val fsManager by lazy { FileSystemManager(requireContext()) }
    private val appManager by lazy { AppManager(requireContext()) }
    private val fsOperations by lazy { FsOperations(Config.FULL_OP_DELAY, fsManager, appManager, fileSystemAccessPermissions) }
    private val ramCleaner by lazy {
        RamCleaner(
            Config.FULL_OP_DELAY,
            appManager
        )
    }
    /**
     * The host activity must implement ProcessRouter, or the first navigation call throws a
     * ClassCastException.
     */
    private val localRouter by lazy { requireActivity() as ProcessRouter }
    private val permissionsSettingsWasShown by lazy { PermissionsSettingsWasShown(requireContext()) }
    private val analytic by lazy { App.instance.createAnalytic() }


    private var processDisposable: Disposable? = null
    private var advDisposable: Disposable? = null
    /**
     * Holds the rolling step log. onResume clears it, because a stream reused from the cache
     * replays its earlier events and rebuilds the log from the start.
     */
    private val output = ArrayList<String>()
    /**
     * This cache is shared through App rather than owned by the fragment, which is what lets a
     * running process outlive this fragment instance.
     */
    private val cache = App.instance.cache
    private val rc by lazy { App.instance.rc }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_process2, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resets the progress views to zero before any event arrives.
        requireView().findViewById<TextView>(R.id.txt_progress).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_process_progress_back).visibility =
            View.VISIBLE
        requireView().findViewById<CircularProgressBar>(R.id.progress_bar).visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_process_progress_front).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.txt_progress).text = "0%"
        requireView().findViewById<TextView>(R.id.txt_title).text =
            when (process) {
                ProcessType.RAM -> resources.getString(R.string.process_screen_ram_cleaning)
                ProcessType.CACHE -> resources.getString(R.string.process_screen_cache_cleaning)
                ProcessType.SCAN -> resources.getString(R.string.process_screen_scanning)
                ProcessType.RESCAN -> resources.getString(R.string.process_screen_scanning)
            }
        requireView().findViewById<CircularProgressBar>(R.id.progress_bar).progress = 0f
        requireView().findViewById<TextView>(R.id.txt_steps).text =
            EMPTY_STRING
        val details = when (process) {
            // For RAM, the second value of getRamMb() is divided by 1000, so 3500 is shown as 3.5.
            // The other types show fsManager.getMem(). Either value is formatted into
            // process_details_description.
            ProcessType.RAM -> appManager.getRamMb().second.toFloat() / 1000f
            ProcessType.CACHE -> fsManager.getMem()
            ProcessType.SCAN -> fsManager.getMem()
            ProcessType.RESCAN -> fsManager.getMem()
        }
        requireView().findViewById<TextView>(R.id.txt_secondary).text =
            String.format(resources.getString(R.string.process_details_description), details)



        // Both ad views start hidden. Only the view that matches rc.getAdvNet() is shown and
        // loaded, and any other value leaves both hidden.
        requireView().findViewById<AdView>(R.id.admob_ad_view).visibility = View.GONE
        requireView().findViewById<MaxAdView>(R.id.max_ad_view).visibility = View.GONE
        when (rc.getAdvNet()) {
            AdvNets.ADMOB -> {
                requireView().findViewById<AdView>(R.id.admob_ad_view).visibility = View.VISIBLE
                val adRequest = AdRequest.Builder().build()
                requireView().findViewById<AdView>(R.id.admob_ad_view).loadAd(adRequest)
            }
            AdvNets.MAX -> {
                requireView().findViewById<MaxAdView>(R.id.max_ad_view).visibility = View.VISIBLE
                requireView().findViewById<MaxAdView>(R.id.max_ad_view).startAutoRefresh()
            }
            else -> {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        analytic.track(ScreenEvent(Screen.PROCESS))
    }


    override fun onResume() {
        super.onResume()
        // Sends the user to permissions only when access is not granted and the settings prompt
        // has not been shown yet. Once the prompt has been shown, the work runs even if access is
        // still denied.
        if (PermissionState.GRANTED != fileSystemAccessPermissions.state && !permissionsSettingsWasShown.get()) {
            localRouter.gotoPermissions()
        } else {
            output.clear()
            val key = when (process) {
                ProcessType.RAM -> CACHE_RAM
                ProcessType.CACHE -> CACHE_MEM
                ProcessType.SCAN -> CACHE_SCAN
                ProcessType.RESCAN -> CACHE_SCAN
            }
            // Reuse a process of this type that is still running, otherwise start a new one
            val subj = if (cache.contains(key)) cache.get(key)!!
            else {
                // Starting new work empties the whole cache, so a stream stored for another type
                // is dropped as well.
                cache.clear()
                startNewProcess()
            }
            cache.put(key, subj)

            processDisposable = subj
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { cache.put(key, null) }
                .subscribe({
                    // The isDone event navigates to the result screen, passing released converted
                    // to Long, or null when released is null. Every other event only updates the
                    // views.
                    if (it.isDone) {
                        localRouter.gotoResult(it.released?.toLong())
                    } else handleProgress(it)
                }, {
                    // A failed stream is dropped, so the next onResume starts the process afresh.
                    cache.put(key, null)
                })
        }
    }

    override fun onPause() {
        super.onPause()
        // Disposing detaches only this subscriber. Because the stream is built with cache(), it
        // keeps running on the io scheduler and replays its events to the next subscriber.
        processDisposable?.dispose()
        advDisposable?.dispose()
    }


    private fun startNewProcess(): Observable<ProcessProgress> {
        // This is tracked only when new work starts, not when an existing stream is reused.
        analytic.track(UserEvent.ProcessStarted)
        // Each branch copies the four fields of the worker's own progress type into a
        // ProcessProgress. SCAN and RESCAN run the same scan of the root cache. subscribeOn(io)
        // keeps the work off the main thread. cache() makes the work run once and replays every
        // event to each subscriber.
        return when (process) {
            ProcessType.RAM -> ramCleaner.clean().map { ProcessProgress(it.progress, it.output, it.isDone, it.released) }
            ProcessType.CACHE -> fsOperations.clean(fsManager.getRootCache()).map { ProcessProgress(it.progress, it.output, it.isDone, it.released) }
            ProcessType.SCAN -> fsOperations.scan(fsManager.getRootCache()).map { ProcessProgress(it.progress, it.output, it.isDone, it.released) }
            ProcessType.RESCAN -> fsOperations.scan(fsManager.getRootCache()).map { ProcessProgress(it.progress, it.output, it.isDone, it.released) }
        }
            .subscribeOn(Schedulers.io())
            .cache()
    }

    private fun handleProgress(processProgress: ProcessProgress) {
        output.add(processProgress.output)
        // At most five lines are kept. After six events, event 1 has been dropped and events 2 to
        // 6 are shown, oldest first.
        if (output.size > 5) output.removeAt(0)
        requireView().findViewById<TextView>(R.id.txt_steps).text =
            output.joinToString(separator = "\n")
        // The progress value is used directly as a percentage, so both the bar and the label
        // expect values from 0 to 100.
        requireView().findViewById<CircularProgressBar>(R.id.progress_bar).progress =
            processProgress.progress.toFloat()
        requireView().findViewById<TextView>(R.id.txt_progress).text =
            "${processProgress.progress}%"
    }

}
