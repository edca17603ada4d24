/*
 * Hosts one process, chosen by the ProcessType in the intent, and swaps fragments in a single
 * container: first the process itself, then the permission screen or the result. Fragments call
 * back through ProcessRouter; the permission screen calls show directly. The result screen closes
 * this activity and opens the options for the same process type. The permission flag is stored
 * persistently and checked on every resume, so a user who went to settings comes back straight
 * into the process.
 */
package com.brirotra.batteryup.screens.process

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brirotra.batteryup.GlobalRouter
import com.brirotra.batteryup.R
import com.brirotra.batteryup.permissions.PermissionsSettingsWasShown
import com.brirotra.batteryup.screens.ProcessType

/**
 * Runs one process (ProcessFragment), and shows the permissions and result screens in its place.
 */
class ProcessActivity : AppCompatActivity(), ProcessRouter {
    companion object {
        private const val ARG_PROCESS_TYPE = "process_type"
        private const val ARG_RELEASED = "released"

        fun intent(context: Context, type: ProcessType): Intent =
            Intent(context, ProcessActivity::class.java).putExtra(ARG_PROCESS_TYPE, type)
    }

    /**
     * Read lazily, once the intent is available. It requires the extra that intent() puts in.
     */
    private val process by lazy { intent.getSerializableExtra(ARG_PROCESS_TYPE) as ProcessType }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_process)
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // that was shown, and adding the process again would replace it.
        if (savedInstanceState == null) show(ProcessFragment.instance(process))
    }

    override fun gotoPermissions() = show(PermissionsFragment())

    override fun gotoResult(released: Long?) = show(ResultFragment().apply {
        arguments = Bundle().apply {
            putSerializable(ARG_PROCESS_TYPE, process)
            // A null amount is left out, so the result screen reads 0 from getLong.
            released?.let { putLong(ARG_RELEASED, it) }
        }
    })

    private fun show(fragment: Fragment) {
        // replace keeps a single fragment in the container, so each screen swaps out the one
        // before it.
        supportFragmentManager.beginTransaction().replace(R.id.process_container, fragment).commit()
    }

    /**
     * Asks for file access in the app's settings; back from there, the process runs.
     */
    class PermissionsFragment : Fragment(R.layout.fragment_permissions) {
        private val permissionsSettingsWasShown by lazy { PermissionsSettingsWasShown(requireContext()) }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            view.findViewById<View>(R.id.btn_settings).setOnClickListener {
                // Set before leaving, so the flag is already stored when the user returns and
                // onResume starts the process. Nothing here clears it, so later visits to this
                // screen also go straight on.
                permissionsSettingsWasShown.set(true)
                GlobalRouter(requireActivity()).openAppSettings()
            }
        }

        override fun onResume() {
            super.onResume()
            val activity = requireActivity() as ProcessActivity
            // This also runs when the screen first appears, so if the flag is already set the
            // process starts at once.
            if (permissionsSettingsWasShown.get()) activity.show(ProcessFragment.instance(activity.process))
        }
    }

    /**
     * The MB released (or found, for a scan), and the way on to the options.
     */
    class ResultFragment : Fragment(R.layout.fragment_result) {
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val process = requireArguments().getSerializable(ARG_PROCESS_TYPE) as ProcessType
            val format = when (process) {
                // Scans report MB found; every other process reports MB released.
                ProcessType.SCAN, ProcessType.RESCAN -> R.string.result_found
                else -> R.string.result_released
            }
            view.findViewById<TextView>(R.id.txt_released).text =
                getString(format, requireArguments().getLong(ARG_RELEASED))
            view.findViewById<View>(R.id.btn_next).setOnClickListener {
                val globalRouter = GlobalRouter(requireActivity())
                // The activity finishes first, then the options open for the same process type.
                globalRouter.finish()
                globalRouter.gotoOptions(process)
            }
        }
    }
}
