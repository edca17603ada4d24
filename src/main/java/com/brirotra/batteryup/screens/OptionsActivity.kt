/*
 * Shows a screen offering three fixes (cache, RAM and rescan), each built from a shared row layout
 * by setupItem, and routes to the chosen process. Tapping a row records progress for that process
 * type, tracks an analytics event, closes this screen and opens the process. Rows whose type the
 * progress provider already holds are drawn at half opacity but stay clickable. A banner from
 * whichever ad network remote config names is shown below them.
 */
package com.brirotra.batteryup.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brirotra.batteryup.App
import com.brirotra.batteryup.GlobalRouter
import com.brirotra.batteryup.R
import com.brirotra.batteryup.ad.AdvNets
import com.brirotra.batteryup.analytic.Analytic
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import com.brirotra.batteryup.gamification.ProgressProvider
import com.brirotra.batteryup.rc.RemoteConfig
import com.google.android.gms.ads.AdRequest
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_options.*

class OptionsActivity : AppCompatActivity() {

    companion object {
        private const val ARG_PROCESS_TYPE = "process_type"

        /**
         * The process travels as a Serializable extra, and the process property reads it back by
         * casting to ProcessType.
         */
        fun intent(context: Context, process: ProcessType): Intent =
            Intent(context, OptionsActivity::class.java).also {
                it.putExtra(ARG_PROCESS_TYPE, process)
            }
    }

    private val globalRouter by lazy { GlobalRouter(this) }
    private val analytic: Analytic by lazy { App.instance.analytic }
    private val progressProvider: ProgressProvider by lazy { App.instance.progressProvider }
    private val rc: RemoteConfig by lazy { App.instance.rc }

    private val process by lazy {
        // The non-null assertion throws if the activity was started without any extras rather than
        // through intent().
        intent.extras!!.getSerializable(ARG_PROCESS_TYPE) as ProcessType
    }
    private val adDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_options)
        item_clean_cache.setupItem(
            R.string.options_screen_cache_option_title,
            R.string.options_screen_cache_option_description,
            R.drawable.xxx_option_speedup,
            R.string.fix_cache, R.color.xxx_option_blue,
            R.drawable.button_green
        ) {
            // Progress is recorded before navigating, so the next time this screen is created the
            // cache row is read back from allProgress and drawn dimmed.
            progressProvider.addProgress(ProcessType.CACHE)
            analytic.track(UserEvent.CleanCacheClicked)
            globalRouter.finish()
            globalRouter.gotoProcess(ProcessType.CACHE)
        }

        item_clean_ram.setupItem(
            R.string.options_screen_ram_option_title,
            R.string.options_screen_ram_option_description,
            R.drawable.xxx_option_battery,
            R.string.fix_ram, R.color.xxx_option_cyan,
            R.drawable.button_green
        ) {
            progressProvider.addProgress(ProcessType.RAM)
            analytic.track(UserEvent.CleanRamClicked)
            globalRouter.finish()
            globalRouter.gotoProcess(ProcessType.RAM)
        }

        item_clean_scan.setupItem(
            R.string.options_screen_rescan_option_title,
            R.string.options_screen_rescan_option_description,
            R.drawable.xxx_option_rescan,
            R.string.rescan, R.color.xxx_option_green,
            R.drawable.button_blue
        ) {
            progressProvider.addProgress(ProcessType.SCAN)
            analytic.track(UserEvent.RescanClicked)
            globalRouter.finish()
            globalRouter.gotoProcess(ProcessType.SCAN)
        }

        // Dim the options whose process has already been run
        for (type in progressProvider.allProgress()) {
            // Any other type in the progress list leaves the rows unchanged, and a repeated type
            // just sets the same alpha again.
            when (type) {
                ProcessType.SCAN -> item_clean_scan.alpha = 0.5F
                ProcessType.RAM -> item_clean_ram.alpha = 0.5F
                ProcessType.CACHE -> item_clean_cache.alpha = 0.5F
                else -> {}
            }
        }

        // Both banners are hidden first so that at most one becomes visible, and a network value
        // matching neither case leaves no banner at all.
        admob_ad_view.visibility = View.GONE
        max_ad_view.visibility = View.GONE
        when (rc.getAdvNet()) {
            AdvNets.ADMOB -> {
                admob_ad_view.visibility = View.VISIBLE
                // The AdMob banner gets a single request here, while the MAX banner below
                // refreshes itself.
                admob_ad_view.loadAd(AdRequest.Builder().build())
            }
            AdvNets.MAX -> {
                max_ad_view.apply {
                    visibility = View.VISIBLE
                    startAutoRefresh()
                }
            }
            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        // Tracked in onStart rather than onCreate, so the screen event fires again each time the
        // activity returns to the foreground.
        analytic.track(ScreenEvent(Screen.OPTIONS))
    }

    override fun onDestroy() {
        super.onDestroy()
        adDisposable.dispose()
    }

    // Looks up its children by id inside the receiver row, so each included row must contain
    // txt_action, txt_action_description, txt_fix and img_action. colorId becomes the icon's
    // background, and the click listener covers the whole row, not only the fix label.
    private fun View.setupItem(
        title: Int, description: Int, icon: Int,
        fix: Int, colorId: Int, buttonBackgroundId: Int, action: () -> Unit
    ) {
        findViewById<TextView>(R.id.txt_action).text = resources.getString(title)
        findViewById<TextView>(R.id.txt_action_description).text = resources.getString(description)
        findViewById<TextView>(R.id.txt_fix).text = resources.getString(fix)
        findViewById<TextView>(R.id.txt_fix).setBackgroundResource(buttonBackgroundId)
        findViewById<ImageView>(R.id.img_action).setImageResource(icon)
        findViewById<ImageView>(R.id.img_action).setBackgroundResource(colorId)
        setOnClickListener { action() }
    }
}
