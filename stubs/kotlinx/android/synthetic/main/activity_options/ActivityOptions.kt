// Stand-in for the view accessors that kotlin-android-extensions generates for layout
// activity_options.
package kotlinx.android.synthetic.main.activity_options

import android.app.Activity
import android.widget.LinearLayout
import com.applovin.mediation.ads.MaxAdView
import com.brirotra.batteryup.R
import com.google.android.gms.ads.AdView

/**
 * Each access calls findViewById anew, whereas the generated synthetic accessors cache views per
 * activity.
 */
val Activity.item_clean_cache: LinearLayout get() = findViewById(R.id.item_clean_cache)
val Activity.item_clean_ram: LinearLayout get() = findViewById(R.id.item_clean_ram)
val Activity.item_clean_scan: LinearLayout get() = findViewById(R.id.item_clean_scan)
val Activity.admob_ad_view: AdView get() = findViewById(R.id.admob_ad_view)
val Activity.max_ad_view: MaxAdView get() = findViewById(R.id.max_ad_view)
