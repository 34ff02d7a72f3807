/*
 * Initializes the core library at startup and throws with the configured risk message if it
 * returns 0; otherwise it attaches AppConfig, which onTerminate releases.
 */
package com.dalritor

import android.app.Application
import com.kotlin.Core
import app.user.AppConfig

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        //核心库初始化失败时直接中止
        if (Core.init(applicationContext) == 0) {
            throw RuntimeException(AppConfig.instance.config().risk)
        } else {
            AppConfig.instance.attach(this)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        AppConfig.instance.release(this)
    }

}
