/*
 * Keeps the current user's identity, session data and usage counters in Prefs with in-memory
 * caches, and decides when to show an unlock dialog. saveUserInfo and buildUserInfo write the user
 * JSON, the cached fields and the "total" limit in one pass. The counters compared against that
 * limit gate scheduleDialog and showDialog. Dialogs are built from the user's online config and
 * shown on a weakly held context, and the single live dialog is reused until its dismiss listener
 * clears it.
 */
package app.user

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import app.net.HostConfig
import app.core.util.AppLogger
import app.core.util.NumberUtils
import app.core.util.Prefs
import app.core.util.TextUtils
import com.google.gson.Gson
import com.dalritor.base.BaseDialog
import com.dalritor.entity.OnlineConfig
import com.dalritor.entity.UserInfo
import com.dalritor.ui.dialog.UserDialog
import com.dalritor.ui.dialog.UserDialog1
import com.dalritor.ui.dialog.UserDialog3
import com.dalritor.ui.dialog.UserDialog4
import com.dalritor.ui.dialog.UserDialogWa
import java.lang.ref.WeakReference

object UserManager {
    /**
     * Empty means not loaded yet: the getters below reread Prefs while the value is empty, and the
     * setters update Prefs and cache together.
     */
    private var cachedUserId = ""
    private var cachedNickname = ""
    private var cachedToken = ""
    private var cachedUser: UserInfo? = null
    /**
     * Per-book limit; no shown code changes it from 10.
     */
    private var moreBookLimit = 10
    private var dialog: BaseDialog? = null
    private var delayHandler: Handler? = null
    private var contextRef: WeakReference<Context>? = null

    // Null once the screen that scheduled the dialog is gone: a dialog needs an activity's window
    private val context: Context?
        get() = contextRef?.get()

    fun getTotalCount(): Int {
        return Prefs.getInt("totalCount", 0) ?: 0
    }

    fun incrementTotalCount(): Int {
        var number = getTotalCount()
        number++
        Prefs.putInt("totalCount", number)
        return number
    }

    fun getVideoCount(): Int {
        return Prefs.getInt("video", 0) ?: 0
    }

    fun incrementVideoCount(): Int {
        var number = getVideoCount()
        number++
        Prefs.putInt("video", number)
        return number
    }

    fun getCurrentCount(): Int {
        return Prefs.getInt("current", 0) ?: 0
    }

    /**
     * Unlike the other counters this returns nothing; isLimitReached compares this count with the
     * "total" preference.
     */
    fun incrementCurrent() {
        val number = getCurrentCount() + 1
        Prefs.putInt("current", number)
    }

    fun getTotalLimit(): Int {
        return Prefs.getInt("total", 0) ?: 0
    }

    fun getMoreBookLimit(): Int {
        return this.moreBookLimit
    }

    fun getMoreBookCount(bookId: String?): Int {
        // Each book has its own key, so a null bookId uses the key more_book_null.
        return Prefs.getInt("more_book_$bookId", 0) ?: 0
    }

    fun incrementMoreBook(bookId: String?): Int {
        val count = getMoreBookCount(bookId) + 1
        Prefs.putInt("more_book_$bookId", count)
        return count
    }

    fun loadUid(): String {
        return Prefs.getString("uid", "0") ?: "0"
    }

    fun loadNickname(): String {
        return Prefs.getString("nick", "") ?: ""
    }

    fun loadAvatar(): String {
        return Prefs.getString("avatar", "") ?: ""
    }

    fun refreshIdentity() {
        val appJson = AppConfig.instance.appJson()
        if (TextUtils.isEmpty(Prefs.getString("uid"))) {
            // Each value is drawn only when its slot is empty, so once chosen the identity
            // persists across launches.
            Prefs.putString("uid", pickRandom(appJson.uid))
        }
        if (TextUtils.isEmpty(Prefs.getString("nick"))) {
            Prefs.putString("nick", pickRandom(appJson.nick))
        }
        if (TextUtils.isEmpty(Prefs.getString("avatar"))) {
            Prefs.putString("avatar", pickRandom(appJson.avatar))
        }
    }

    /**
     * Returns an empty string for a null list or a null picked element.
     */
    private fun pickRandom(list: List<String?>?): String {
        if (list == null) return ""
        val index = NumberUtils.randomInt(0, list.size - 1)
        return list[index] ?: ""
    }

    val appConfig: OnlineConfig
        get() {
            // A missing config yields a fresh OnlineConfig that is not stored on the user, so
            // changes made to it are not kept.
            var config = getUser().app_config
            if (config == null) {
                config = OnlineConfig()
            }
            return config
        }

    val userId: String
        get() {
            if (cachedUserId.isEmpty()) {
                cachedUserId = Prefs.getString("userid") ?: ""
            }
            return cachedUserId
        }

    fun setUserId(userId: String) {
        Prefs.putString("userid", userId)
        cachedUserId = userId
    }

    val nickname: String
        get() {
            if (cachedNickname.isEmpty()) {
                cachedNickname = Prefs.getString("nickname") ?: ""
            }
            return cachedNickname
        }

    fun setNickname(nickname: String) {
        Prefs.putString("nickname", nickname)
        cachedNickname = nickname
    }

    val token: String
        get() {
            if (cachedToken.isEmpty()) {
                cachedToken = Prefs.getString("token") ?: ""
            }
            return cachedToken
        }

    fun setToken(token: String) {
        Prefs.putString("token", token)
        cachedToken = token
    }

    fun getUser(): UserInfo {
        if (cachedUser == null) {
            val json = Prefs.getString("user")
            if (!json.isNullOrEmpty()) {
                cachedUser = Gson().fromJson<UserInfo>(json, UserInfo::class.java)
            }
        }
        // With no stored JSON a new empty UserInfo is returned on every call and nothing is
        // cached.
        return cachedUser ?: UserInfo()
    }

    fun saveUserInfo(user: UserInfo?) {
        if (user == null) {
            return
        }
        // Only non-empty fields overwrite the stored ones, so a response without a token keeps the
        // previous token.
        if (TextUtils.isNotEmpty(user.userid)) {
            setUserId(user.userid!!)
        }
        if (TextUtils.isNotEmpty(user.nickname)) {
            setNickname(user.nickname!!)
        }
        if (TextUtils.isNotEmpty(user.token)) {
            setToken(user.token!!)
        }
        val config = user.app_config
        // Zeroing unlock_vip_num makes the "total" limit 0 below, so isLimitReached is true even
        // at a count of 0 and no dialog is shown.
        if (NumberUtils.isLimitPackage(config?.limit_package)) {
            if (config != null) {
                config.popup_cpm_num = "0"
                config.unlock_vip_num = "0"
            }
        }
        // Forcing unlock_vip_conf to wa makes createDialog pick UserDialogWa.
        if ("漫蛙" == user.app_config?.product_type) {
            if (user.app_config != null) {
                user.app_config!!.unlock_vip_conf = "wa"
            }
        }
        // The cache is set before appConfig is read, so the limit comes from this user's config
        // and not the previous one.
        cachedUser = user
        Prefs.putInt("total", NumberUtils.toInt(this.appConfig.unlock_vip_num))
        val json = Gson().toJson(user)
        Prefs.putString("user", json)
    }

    fun hasCurrent(): Boolean {
        return getCurrentCount() > 0
    }

    fun isLimitReached(): Boolean {
        return getCurrentCount() >= getTotalLimit()
    }

    fun isMoreBookLimitReached(bookId: String?): Boolean {
        return getMoreBookCount(bookId) >= getMoreBookLimit()
    }

    fun buildUserInfo(): UserInfo {
        refreshIdentity()
        val user = UserInfo()
        user.userid = loadUid()
        user.avatar = loadAvatar()
        user.nickname = loadNickname()
        // Also fills the userid and nickname caches and preferences from the stored random
        // identity.
        this.setNickname(loadNickname())
        this.setUserId(loadUid())
        // The guest gets an empty OnlineConfig, so the limit and dialog choice come from its
        // default values.
        user.app_config = OnlineConfig()
        cachedUser = user
        Prefs.putInt("total", NumberUtils.toInt(this.appConfig.unlock_vip_num))
        val json = Gson().toJson(user)
        Prefs.putString("user", json)
        return user
    }

    fun clearUser() {
        cachedUserId = ""
        cachedNickname = ""
        cachedToken = ""
        cachedUser = null
        Prefs.putString("userid", "")
        Prefs.putString("nickname", "")
        Prefs.putString("token", "")
        Prefs.putString("user", "")
        // Clearing the host makes hasHost false, so the next loginAsGuest builds a local user; the
        // counters and the uid, nick and avatar keys are left as they are.
        HostConfig.getInstance().setHost("")
    }

    private fun setDialog(dialog: BaseDialog) {
        // The listener is set before show so a dismissal frees the dialog slot for the next
        // showDialog.
        dialog.setOnDismissListener { this.onDialogDismiss(it) }
        dialog.show()
    }

    private fun createDialog(context: Context): BaseDialog {
        // Any other value, null included, falls back to UserDialog.
        when (this.appConfig.unlock_vip_conf) {
            "2" -> return UserDialog1(context)
            "3" -> return UserDialog3(context)
            "4" -> return UserDialog4(context)
            "wa" -> return UserDialogWa(context)
            else -> return UserDialog(context)
        }
    }

    private fun onDialogDismiss(dismissed: DialogInterface?) {
        // 弹窗被消费后清除复用状态
        dialog = null
    }

    fun scheduleDialog(context: Context?, delaySeconds: Int) {
        // Pending delayed shows are dropped first, so only the latest schedule can fire.
        delayHandler?.removeCallbacksAndMessages(null)
        delayHandler?.removeMessages(0)
        contextRef = WeakReference(context)
        if (isLimitReached()) {
            return
        }
        // A positive delay posts to the main looper after delaySeconds * 1000 ms (3 gives 3000
        // ms); 0 or less shows the dialog at once on the calling thread.
        if (delaySeconds > 0) {
            delayHandler = Handler(Looper.getMainLooper())
            delayHandler?.postDelayed(Runnable { this.onDelayElapsed() }, (delaySeconds * 1000).toLong())
        } else {
            showDialog()
        }
    }

    fun cancelScheduledDialog() {
        // Only pending shows are cancelled; a dialog already on screen stays.
        delayHandler?.removeCallbacksAndMessages(null)
        delayHandler?.removeMessages(0)
    }

    fun onDelayElapsed() {
        showDialog()
    }

    fun showDialog() {
        // Checked again because the counters can change during the delay.
        if (isLimitReached()) {
            return
        }
        // A dialog already showing is brought up again instead of stacking a second one.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.show()
            AppLogger.e("弹显示中,过滤")
            return
        }
        val ctx = context
        // If the screen that scheduled the dialog is gone, nothing is shown.
        if (ctx != null) {
            dialog = createDialog(ctx)
            setDialog(dialog!!)
        }
    }
}
