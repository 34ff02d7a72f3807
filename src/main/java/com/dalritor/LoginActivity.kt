/*
 * Runs the startup login chain: clears the stored user, asks for phone-state permission on API 23
 * to 28 when it is missing, then initializes analytics and ads, fetches the region, checks hosts
 * and logs in as guest before opening StartActivity. Each step starts the next from its callback,
 * and the host check and login are moved back to the main thread. A failed guest login shows a
 * non-cancelable dialog whose dismissal retries the login; code 1 would instead rerun the host
 * check.
 */
package com.dalritor

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.superiority.harden.shallow.R
import com.dalritor.entity.UserInfo
import com.umeng.commonsdk.UMConfigure
import app.core.ads.AdManager
import app.user.AppConfig
import app.user.UserManager
import app.net.ApiRepository
import app.net.HostChecker
import app.core.net.callback.ResultCallback
import app.core.net.region.RegionFetcher
import app.core.ui.BaseActivity
import app.core.util.AppInfoHelper
import app.core.util.AppLogger
import app.core.util.SuccessNotifier

class LoginActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        setFullScreen(false)
        UserManager.clearUser()
        // The permission is requested only on API 23 through 28. Below 23 it is granted at
        // install, and from 29 onward the code skips the request, so initSdks runs directly.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M..Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    0
                )
            } else {
                initSdks()
            }
        } else {
            initSdks()
        }
    }

    //网络异常弹窗
    private fun showErrorDialog(code: Int, title: String, error: String) {
        AppLogger.d("apiError-->,title:$title,error:$error")
        // If the activity is already finishing, no dialog is shown, so no retry is triggered.
        if (isFinishing) return
        val dialog: Dialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(error)
            .setPositiveButton("重试") { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
            }
            .setNegativeButton(null, null)
            .create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Retries happen on dismiss, and the only button dismisses the dialog. Because the dialog
        // cannot be canceled, pressing that button is the only way to retry.
        dialog.setOnDismissListener { dialogInterface ->
            if (1 == code) {
                downloadHost()
            } else if (3 == code) {
                fetchUserInfo()
            } else {
                SuccessNotifier.show("未知错误")
            }
        }
        dialog.show()
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // initSdks runs whatever the grant result is, so a denied permission does not stop the
        // login chain.
        initSdks()
    }

    //三方sdk初始化
    private fun initSdks() {
        //友盟
        UMConfigure.init(
            AppConfig.instance.context,
            AppConfig.instance.config().umKey,
            AppInfoHelper.getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        AdManager.instance.init(AppConfig.instance.context)
        AdManager.instance.setActivity(this)
        val umApp = AppConfig.instance.config().umApp
        // If umApp is null, null is passed as the channel; an empty list would throw on get(0).
        AppConfig.instance.setChannel(umApp?.get(0))
        //获取区域
        RegionFetcher().fetch(applicationContext) {
            // The region callback is switched to the UI thread before the host check starts.
            runOnUiThread { downloadHost() }
        }
    }

    //可用域名
    private fun downloadHost() {
        val hostChecker = HostChecker(object : HostChecker.HostCheckListener {
            override fun onResult(success: Boolean) {
                val mainHandler = Handler(Looper.getMainLooper())
                // onResult ignores success, so the guest login goes ahead even if no host passed
                // the check.
                mainHandler.post { fetchUserInfo() }
            }

            override fun onProgress(length: Int, currentIndex: Int) {
                AppLogger.d("onHostProgress-->length：$length，currentIndex：$currentIndex")
            }
        })
        hostChecker.start()
    }

    //用户信息
    private fun fetchUserInfo() {
        ApiRepository.loginAsGuest(object : ResultCallback<UserInfo> {
            override fun onSuccess(data: UserInfo?) {
                val intent = Intent(this@LoginActivity, StartActivity::class.java)
                startActivity(intent)
            }

            override fun onError(code: Int, error: String) {
                // Code 3 makes the dialog's dismissal call fetchUserInfo again; the text shows the
                // server code and message, e.g. code：500，msg：timeout.
                showErrorDialog(3, "初始失败", String.format("code：%s，msg：%s", code, error))
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
