package com.dalritor

import android.os.Looper
import app.user.UserManager
import com.dalritor.entity.OnlineConfig
import com.dalritor.entity.UserInfo
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Runs the main looper (virtual time) and lets background threads work, until cond holds. */
fun idleUntil(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        idleFor(50)
        Thread.sleep(10)
    }
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** A fresh user as the server hands it over, the media player able to play the bundled videos. */
fun saveUser(conf: String? = null, limit: String = "3", product: String? = null, startup: String? = null, limitPackage: String? = null): UserInfo {
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    UserManager.clearUser()
    val user = UserInfo()
    user.userid = "u1"
    user.app_config = OnlineConfig().apply {
        unlock_vip_conf = conf
        unlock_vip_num = limit
        product_type = product
        startup_page_conf = startup
        limit_package = limitPackage
    }
    UserManager.saveUserInfo(user)
    return user
}

fun umEvents(): List<String> = ShadowLog.getLogsForTag("UMStub").map { it.msg }
