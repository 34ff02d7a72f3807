/*
 * Wraps the private "app" SharedPreferences file, fetched through AppConfig's context on each
 * access, so AppConfig.attach must have run first or the lateinit context throws.
 */
package app.core.util

import android.content.Context
import android.content.SharedPreferences
import app.user.AppConfig

object Prefs {
    private val prefs: SharedPreferences
        get() = AppConfig.instance.context.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String? = null): String? = prefs.getString(key, defValue)

    /**
     * apply returns at once and writes in the background.
     */
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
}
