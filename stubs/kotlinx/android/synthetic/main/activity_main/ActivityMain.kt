// Stand-in for the view accessors that kotlin-android-extensions generates for layout activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.brirotra.batteryup.R

val Activity.btn_start: Button get() = findViewById(R.id.btn_start)
val Activity.txt_link: TextView get() = findViewById(R.id.txt_link)
