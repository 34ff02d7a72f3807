/*
 * Hands the callback a region code at once, on the caller's thread.
 */
package app.core.net.region

import android.content.Context
import android.telephony.TelephonyManager
import app.core.util.AppLogger
import java.util.Locale

/**
 * The user's region: the network's country, else the device locale's.
 */
class RegionFetcher {
    fun fetch(context: Context, callback: (String) -> Unit) {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // An empty or missing network country counts as unknown, so a device with no network falls
        // back to the default locale's country.
        val region = telephony?.networkCountryIso.takeUnless { it.isNullOrEmpty() } ?: Locale.getDefault().country
        AppLogger.d("region-->$region")
        callback(region)
    }
}
