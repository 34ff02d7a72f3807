/*
 * A singleton that attach fills from assets/app.json into a private Settings, whose app and config
 * parts the getters return. Before attach, or after release, appJson and config return fresh
 * default objects instead of null. context, being lateinit, throws if read before attach. It also
 * stores the channel in Prefs and sends analytics events through MobclickAgent on the stored
 * context.
 */
package app.user

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import app.core.util.Prefs
import com.dalritor.entity.AppJson
import com.dalritor.entity.SdkConfig
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import java.io.InputStreamReader

/**
 * The app's settings, read once from assets/app.json: appJson() holds hosts and texts, config()
 * the SDK switches and the dialog texts.
 */
class AppConfig private constructor() {
    lateinit var context: Context
        private set
    /**
     * Null before attach and after release.
     */
    private var settings: Settings? = null

    private class Settings {
        var app: AppJson? = null
        var config: SdkConfig? = null
    }

    fun attach(app: Application) {
        context = app
        // use closes the reader even when Gson throws; if open throws for a missing file, settings
        // keeps its old value.
        InputStreamReader(app.assets.open(FILE), Charsets.UTF_8).use {
            settings = Gson().fromJson(it, Settings::class.java)
        }
    }

    fun release(app: Application) {
        settings = null
    }

    fun appJson(): AppJson {
        // A new, empty AppJson on each call while settings are absent, so changes made to it are
        // not kept.
        return settings?.app ?: AppJson()
    }

    fun config(): SdkConfig {
        return settings?.config ?: SdkConfig()
    }

    fun setChannel(channel: String?) {
        Prefs.putString("channel", channel ?: "")
    }

    /**
     * A debuggable build is a development build: it loads no ads.
     */
    fun isDevelop(): Boolean {
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun isCloseable(): Boolean {
        // A missing superConfig or a null close counts as false.
        return config().superConfig?.close == true
    }

    fun trackEvent(id: String, value: String) {
        MobclickAgent.onEvent(context, id, value)
    }

    fun reportVip(code: String?) {
        // Sends the code as an event id with no value, unlike trackEvent.
        MobclickAgent.onEvent(context, code)
    }

    companion object {
        private const val FILE = "app.json"
        val instance = AppConfig()
    }
}
