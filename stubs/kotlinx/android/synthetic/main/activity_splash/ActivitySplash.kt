// Stand-in for the view accessors that kotlin-android-extensions generates for layout
// activity_splash.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.ProgressBar
import com.brirotra.batteryup.R

val Activity.splash_progress_bar: ProgressBar get() = findViewById(R.id.splash_progress_bar)
