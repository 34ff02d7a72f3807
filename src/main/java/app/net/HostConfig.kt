/*
 * Holds the API host in a lazily created singleton, caching it in memory and persisting it under
 * the "api" preference key; an empty string means no host is set.
 */
package app.net

import app.core.util.Prefs
import app.core.util.TextUtils

class HostConfig {

    private var host: String? = ""

    companion object {
        private var instance: HostConfig? = null

        @Synchronized
        fun getInstance(): HostConfig {
            if (instance == null) {
                instance = HostConfig()
            }
            return instance!!
        }
    }

    fun getHost(): String {
        // While the cached value is empty the preference is reread on every call, so an empty
        // value is never held as final.
        if (TextUtils.isEmpty(host)) {
            host = Prefs.getString("api", "")
        }

        if (TextUtils.isEmpty(host)) {
            return ""
        }

        return host!!
    }

    val baseUrl: String
        get() = "http://" + getHost() + "/api/"

    fun hasHost(): Boolean {
        return TextUtils.isNotEmpty(getHost())
    }

    fun setHost(host: String) {
        Prefs.putString("api", host)
        this.host = host
    }
}
