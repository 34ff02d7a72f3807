/*
 * Sends the guest-login and event-report calls through the Retrofit ApiService, or answers locally
 * when HostConfig has no host yet. Each network call is subscribed on the io scheduler and
 * observed on the Android main thread. A private BaseObserver subclass then forwards the outcome
 * to the caller's optional ResultCallback. A successful guest login is stored through UserManager
 * before the caller hears of it.
 */
package app.net

import app.core.net.callback.ResultCallback
import app.core.net.client.ApiClient
import app.core.net.observer.BaseObserver
import app.user.AppConfig
import app.user.UserManager
import com.dalritor.entity.Report
import com.dalritor.entity.UserInfo
import com.dalritor.net.entity.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ApiRepository {
    fun loginAsGuest(callback: ResultCallback<UserInfo>?) {
        // With no host there is nothing to call, so a local guest user is built and success is
        // reported synchronously on the caller's thread.
        if (!HostConfig.getInstance().hasHost()) {
            val user = UserManager.buildUserInfo()
            callback?.onSuccess(user)
            return
        }

        val service = ApiClient.instance.create(ApiService::class.java)
        service.guestLogin("0").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(GuestLoginCallback(callback))
    }

    fun reportEvent(eventName: String?, ecpm: Double?, count: Int?, callback: ResultCallback<Report>?) {
        // Without a host the report fails at once with code 0 and the API error text from the app
        // config.
        if (!HostConfig.getInstance().hasHost()) {
            callback?.onError(0, AppConfig.instance.appJson().apiError!!)
            return
        }

        val service = ApiClient.instance.create(ApiService::class.java)
        service.reportData(eventName, "$ecpm", "$count", "9")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportCallback(callback))
    }

    private class GuestLoginCallback(private val callback: ResultCallback<UserInfo>?) : BaseObserver<UserInfo>() {
        override fun onError(result: ResultData<UserInfo>) {
            callback?.onError(result.code, result.error())
        }

        override fun onSuccess(result: ResultData<UserInfo>) {
            UserManager.saveUserInfo(result.data)
            callback?.onSuccess(result.data)
        }
    }

    private class ReportCallback(private val callback: ResultCallback<Report>?) : BaseObserver<Report>() {
        override fun onError(result: ResultData<Report>) {
            callback?.onError(result.code, result.error())
        }

        override fun onSuccess(result: ResultData<Report>) {
            callback?.onSuccess(result.data)
        }
    }
}
