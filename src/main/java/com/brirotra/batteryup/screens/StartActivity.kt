/*
 * Start screen whose button leads to the scan process after one request for file-system access.
 * The first click records the request in permissionRequested and asks for access. onResume then
 * sees the flag and opens the scan whatever the outcome, and later clicks with access still
 * missing go there directly. Both clicks and the screen view are reported to analytics.
 */
package com.brirotra.batteryup.screens

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brirotra.batteryup.GlobalRouter
import com.brirotra.batteryup.R
import com.brirotra.batteryup.analytic.Analytic
import com.brirotra.batteryup.analytic.entities.UserEvent
import com.brirotra.batteryup.analytic.entities.navigation.Screen
import com.brirotra.batteryup.analytic.entities.navigation.ScreenEvent
import com.brirotra.batteryup.permissions.FileSystemAccessPermissions
import com.brirotra.batteryup.permissions.PermissionState
import com.brirotra.batteryup.permissions.RuntimePermissionsManager
import kotlinx.android.synthetic.main.activity_main.*

class StartActivity : AppCompatActivity() {
    private val runtimePermissionsManager: RuntimePermissionsManager by lazy {
        RuntimePermissionsManager(this)
    }
    private val fileSystemAccessPermissions: FileSystemAccessPermissions by lazy {
        FileSystemAccessPermissions(runtimePermissionsManager)
    }
    private val globalRouter: GlobalRouter by lazy {
        GlobalRouter(this)
    }
    private val analytic: Analytic by lazy {
        createAnalytic()
    }
    // Plain field, so it starts false again whenever the activity is recreated.
    private var permissionRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        btn_start.setOnClickListener {
            analytic.track(UserEvent.ScanForJunkClicked)
            // A click while access is already granted falls to the else branch and requests again.
            if (permissionRequested && fileSystemAccessPermissions.state != PermissionState.GRANTED) {
                globalRouter.finish()
                globalRouter.gotoProcess(ProcessType.SCAN)
            } else {
                permissionRequested = true
                fileSystemAccessPermissions.request()
            }
        }

        txt_link.setOnClickListener {
            analytic.track(UserEvent.PolicyClicked)
            globalRouter.openPolicyLink()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on returning after the request, so the scan opens even when access was denied.
        if (permissionRequested) {
            globalRouter.finish()
            globalRouter.gotoProcess(ProcessType.SCAN)
        }
    }

    override fun onStart() {
        super.onStart()
        analytic.track(ScreenEvent(Screen.START))
    }
}
