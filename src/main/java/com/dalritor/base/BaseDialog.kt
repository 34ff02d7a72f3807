package com.dalritor.base

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.core.ads.AdManager
import app.core.ads.listener.AdCallback
import app.core.util.ScreenUtils
import app.net.ApiRepository
import app.user.UserManager
import com.superiority.harden.shallow.R

/**
 * The template of the app's dialogs: the layout of getLayoutId(), then setupView(). A dialog that
 * calls afterInit() follows its host activity: when the host resumes, the dialog re-checks its state
 * (onRefresh(), then onResume() while it still shows); when the host pauses, onPause() runs.
 */
abstract class BaseDialog(context: Context, themeResId: Int = R.style.Dialog_Full) : Dialog(context, themeResId),
    Application.ActivityLifecycleCallbacks {
    val hostContext: Context = context
    var handler: Handler? = Handler(Looper.getMainLooper())

    abstract fun getLayoutId(): Int

    abstract fun setupView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupView()
    }

    /**
     * Full screen, drawn under a transparent status bar.
     */
    fun setupImmersiveMode() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.statusBarColor = Color.TRANSPARENT
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Places the dialog at gravity, inset from both sides of the screen.
     */
    fun setGravity(gravity: Int, inset: Int) {
        window?.setGravity(gravity)
        window?.setLayout(ScreenUtils.screenWidth() - 2 * inset, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setDismissCallback(callback: DialogInterface.OnDismissListener?) {
        setOnDismissListener(callback)
    }

    /**
     * End of setup: from here on the dialog follows its host activity.
     */
    fun afterInit() {
        (hostContext as? Activity)?.application?.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Gets the rewarded ad of the unlock step ready.
     */
    fun loadData() {
        AdManager.instance.loadReward()
    }

    /**
     * One unlock step: a rewarded ad; its reward counts one step, reports the ad's eCPM and
     * re-checks the dialog as when the host resumes.
     */
    fun requestUnlock() {
        (hostContext as? Activity)?.let { AdManager.instance.setActivity(it) }
        AdManager.instance.showReward(object : AdCallback {
            override fun onReward(ecpm: Double) {
                UserManager.incrementCurrent()
                UserManager.incrementVideoCount()
                ApiRepository.reportEvent("receive_vip", ecpm, 2, null)
                recheck()
            }
        })
    }

    private fun recheck() {
        onRefresh()
        if (isShowing) onResume()
    }

    open fun onResume() {
        resumePlayer()
    }

    open fun onPause() {
        pausePlayer()
    }

    open fun onRefresh() {}

    open fun pausePlayer() {}

    open fun resumePlayer() {}

    override fun dismiss() {
        (hostContext as? Activity)?.application?.unregisterActivityLifecycleCallbacks(this)
        super.dismiss()
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity === hostContext && isShowing) recheck()
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity === hostContext && isShowing) onPause()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
