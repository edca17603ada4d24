/*
 * Sets up the application process at start-up. It builds one analytics object from three wrappers
 * and a consent flag, starts the ad, push, attribution and scheduling libraries, and exposes
 * lazily built helpers to the rest of the app through a static instance. Interstitial helpers are
 * created later, on the first call to initAdvInterHelpers with an activity, and getAdvInterHelper
 * then picks one per slot from the network the remote config names. onCreate must run before
 * instance, analytic or progressProvider are read, because they are lateinit.
 */
package com.brirotra.batteryup

import android.app.Activity
import android.app.Application
import android.os.Build
import android.webkit.WebView
import com.applovin.sdk.AppLovinSdk
import com.brirotra.batteryup.ad.AdvNative
import com.brirotra.batteryup.ad.AdvNets
import com.brirotra.batteryup.ad.admob.AdNativeHelper
import com.brirotra.batteryup.ad.interstitial.AdInterHelper
import com.brirotra.batteryup.ad.interstitial.AdInterHelperAdmob
import com.brirotra.batteryup.ad.interstitial.AdInterHelperApplovin
import com.brirotra.batteryup.ad.interstitial.AdInterHelperStartapp
import com.brirotra.batteryup.ad.interstitial.AdvInterstitial
import com.brirotra.batteryup.ad.ironsource.IronSourceLifecycleHandler
import com.brirotra.batteryup.analytic.Analytic
import com.brirotra.batteryup.analytic.AnalyticImpl
import com.brirotra.batteryup.analytic.wrappers.AppMetricaWrapperImpl
import com.brirotra.batteryup.analytic.wrappers.FacebookAnalyticWrapperImpl
import com.brirotra.batteryup.analytic.wrappers.FirebaseAnalyticsWrapperImpl
import com.brirotra.batteryup.fgservice.ServiceHelper
import com.brirotra.batteryup.fgservice.ServiceHelperImpl
import com.brirotra.batteryup.fgservice.notifications.ControlNotificationHelperImpl
import com.brirotra.batteryup.fgservice.notifications.CustomNotificationHelper
import com.brirotra.batteryup.gamification.ProgressProvider
import com.brirotra.batteryup.gdpr.GDPRAccepted
import com.brirotra.batteryup.rc.RemoteConfig
import com.brirotra.batteryup.scheduler.LongValue
import com.brirotra.batteryup.scheduler.Scheduler
import com.brirotra.batteryup.scheduler.StringValue
import com.brirotra.batteryup.scheduler.clean.NotificationHelper
import com.brirotra.batteryup.scheduler.clean.SchedulerImpl
import com.brirotra.batteryup.scheduler.push.AlarmReceiverPush
import com.brirotra.batteryup.scheduler.push.PushSchedulerImpl
import com.brirotra.batteryup.utils.RxObservableCache
import com.brirotra.batteryup.utils.getProcessName
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.kochava.base.Tracker
import com.onesignal.OneSignal

class App : Application() {
    /**
     * Each lazy helper is built on first access with the application context. cleanScheduler is
     * first touched in onCreate, at initAll.
     */
    val cleanScheduler: Scheduler by lazy { SchedulerImpl(applicationContext) }
    val notificationHelper: NotificationHelper by lazy { NotificationHelper(applicationContext) }
    lateinit var progressProvider: ProgressProvider
    val customNotificationHelper: CustomNotificationHelper by lazy { ControlNotificationHelperImpl(applicationContext) }
    val serviceHelper: ServiceHelper by lazy { ServiceHelperImpl(applicationContext) }
    /**
     * cleanTime and cleanOp are values stored under the keys "clean_time" and "clean_op".
     */
    val cleanTime: LongValue by lazy { LongValue(applicationContext, key = "clean_time") }
    val cleanOp: StringValue by lazy { StringValue(applicationContext, key = "clean_op") }
    val cache = RxObservableCache()
    val rc: RemoteConfig by lazy { RemoteConfig(applicationContext) }
    /**
     * There is one map per ad network, each keyed by interstitial slot. All three stay empty until
     * initAdvInterHelpers runs.
     */
    private val admobInterHelpers = mutableMapOf<AdvInterstitial, AdInterHelper>()
    private val applovinInterHelpers = mutableMapOf<AdvInterstitial, AdInterHelper>()
    private val startappInterHelpers = mutableMapOf<AdvInterstitial, AdInterHelper>()
    /**
     * This map is empty until onCreate replaces it with a one-entry map for the MAIN native slot.
     */
    var adNativeHelpers = mapOf<AdvNative, AdNativeHelper>()
    lateinit var analytic: AnalyticImpl
    /**
     * The guard makes the helpers get created once per process, however many activities call
     * initAdvInterHelpers.
     */
    var advInterHelpersInitialized = false


    override fun onCreate() {
        super.onCreate()
        // The handler is registered first, so it receives the lifecycle callbacks of every
        // activity, including the first.
        registerActivityLifecycleCallbacks(IronSourceLifecycleHandler())
        // The instance is set early so that getInstance works for code run later in onCreate.
        setInstance(this)
        // The consent flag is read once, at process start, and passed into the single AnalyticImpl
        // together with the three wrappers.
        analytic = AnalyticImpl(GDPRAccepted(applicationContext).get(),
                AppMetricaWrapperImpl.init(this),
                FirebaseAnalyticsWrapperImpl(FirebaseAnalytics.getInstance(this)),
                FacebookAnalyticWrapperImpl.init(applicationContext, "YOUR_FACEBOOK_APP_ID"))
        progressProvider = ProgressProvider()
        initAd()
        AudienceNetworkAds.initialize(this)
        initOneSignal()
        rc.initialize()
        // The native helper is built only after analytic is assigned, because it takes analytic as
        // an argument.
        adNativeHelpers = mapOf(Pair(AdvNative.MAIN, AdNativeHelper(applicationContext, "YOUR_ADMOB_NATIVE_MAIN_UNIT_ID", analytic)))
        cleanScheduler.initAll()
        PushSchedulerImpl(applicationContext, AlarmReceiverPush::class.java).init()
        Tracker.configure(
            Tracker.Configuration(applicationContext)
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
        )
        serviceHelper.startUpdates(start = true)
        // The mediation provider is set before initializeSdk is called. The empty callback ignores
        // the completion of initialization.
        AppLovinSdk.getInstance(this).mediationProvider = "max"
        AppLovinSdk.initializeSdk(this, {})
    }

    /**
     * instance is lateinit, so reading it before onCreate throws
     * UninitializedPropertyAccessException. The JvmName renames the Java getter to instance(), so
     * it does not clash with the explicit getInstance().
     */
    companion object {
        @get:JvmName("instance")
        lateinit var instance: App
            private set

        private fun setInstance(application: App) {
            instance = application
        }

        fun getInstance(): App {
            return instance
        }
    }

    /**
     * From Android P on, WebView data cannot be shared between processes. Any process whose name
     * differs from the package name gets its own directory suffix.
     */
    private fun initAd() {
        // Secondary processes get their own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = getProcessName(applicationContext)
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        MobileAds.initialize(applicationContext, "YOUR_ADMOB_APP_ID")
    }


    /**
     * An activity is required because the AppLovin helpers are built with it, while the other
     * helpers use the application context. A later call with a different activity does nothing.
     */
    fun initAdvInterHelpers(activity: Activity) {
        if (!advInterHelpersInitialized) {
            advInterHelpersInitialized = true
            val app = activity.applicationContext
            admobInterHelpers[AdvInterstitial.START] = AdInterHelperAdmob(app, "YOUR_ADMOB_INTER_START_UNIT_ID", analytic)
            admobInterHelpers[AdvInterstitial.OTHER] = AdInterHelperAdmob(app, "YOUR_ADMOB_INTER_OTHER_UNIT_ID", analytic)
            applovinInterHelpers[AdvInterstitial.START] = AdInterHelperApplovin(activity, "YOUR_APPLOVIN_INTER_START_UNIT_ID", analytic)
            applovinInterHelpers[AdvInterstitial.OTHER] = AdInterHelperApplovin(activity, "YOUR_APPLOVIN_INTER_OTHER_UNIT_ID", analytic)
            // A single Startapp helper serves both slots.
            val startapp = AdInterHelperStartapp(app)
            startappInterHelpers[AdvInterstitial.START] = startapp
            startappInterHelpers[AdvInterstitial.OTHER] = startapp
        }
    }

    /**
     * The network is read from remote config on every call, so a config change switches the next
     * interstitial to a different map. The !! throws NullPointerException if this runs before
     * initAdvInterHelpers, because the maps are still empty then.
     */
    fun getAdvInterHelper(type: AdvInterstitial): AdInterHelper {
        val map = when (rc.getAdvNet()) {
            AdvNets.ADMOB -> admobInterHelpers
            AdvNets.STARTAPP -> startappInterHelpers
            AdvNets.MAX -> applovinInterHelpers
        }
        return map[type]!!
    }

    fun createAnalytic(): Analytic = analytic

    fun createProgressProvider() = progressProvider
    
    

    /**
     * Notifications that arrive while the app is in focus are shown as system notifications. The
     * user is unsubscribed when notifications are disabled.
     */
    private fun initOneSignal() {
        // OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init()
    }
}
