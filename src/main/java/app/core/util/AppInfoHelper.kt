/*
 * Reads the app label, the version name and the stored channel.
 */
package app.core.util

import android.content.Context
import app.user.AppConfig

object AppInfoHelper {
    fun getAppName(): String {
        val context = AppConfig.instance.context
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun versionName(context: Context): String {
        // A null versionName becomes an empty string.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** The channel AppConfig.setChannel stored, "official" before any. */
    fun getChannel(): String {
        // An empty stored value, which setChannel writes for null, also yields "official".
        return Prefs.getString("channel").takeUnless { TextUtils.isEmpty(it) } ?: "official"
    }
}
