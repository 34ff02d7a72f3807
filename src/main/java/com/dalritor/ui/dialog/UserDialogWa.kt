/*
 * Shows a dialog that cannot be cancelled and picks one of three views each time it runs update():
 * from setupView() and again from onRefresh(). In the limit state it dismisses itself, shows a
 * success notice and sends reports. In the current-unlock state it starts all four UnlockWaView
 * lines at once and shows the unlocked panel with the unlock button. Otherwise it shows loading
 * text and, after a random pause, starts the lines with growing durations. The lines report back
 * through onOnlineUnlock(), and the unlock button ends in the same requestUnlock() call.
 */
package com.dalritor.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.user.AppConfig
import app.user.UserManager
import app.net.ApiRepository
import app.core.util.AppInfoHelper
import app.core.util.ImageLoader
import app.core.util.NumberUtils
import app.core.util.Prefs
import app.core.util.ScreenUtils
import app.core.util.SuccessNotifier
import com.superiority.harden.shallow.R
import com.dalritor.base.BaseDialog
import com.dalritor.ui.widgets.HandelImage
import com.dalritor.ui.widgets.UnlockWaView

/**
 * Shows one of three states picked by update(): the limit is reached, a current unlock exists, or
 * neither. onRefresh() runs the same check again on every showing.
 */
class UserDialogWa(context: Context) : BaseDialog(context), View.OnClickListener,
    UnlockWaView.OnlineUnlockListener {

    /**
     * Reset once in setupView() to NumberUtils.randomInt(15, 30) before update() first reads it,
     * so every refresh of one dialog shows the same number; for example 22 is shown as "22ms".
     */
    private var delayMillis = 15

    /**
     * UnlockWaView calls this through the listener given to start(). The stored line number is
     * what update() later reads back for the title, with a default of 1; for example online 3
     * gives "线路3".
     */
    override fun onOnlineUnlock(online: Int) {
        Prefs.putInt("online", online)
        requestUnlock()
    }

    /**
     * 根据解锁状态刷新界面
     */
    private fun update() {
        // isLimitReached：关闭弹窗并上报事件
        if (UserManager.isLimitReached()) {
            // Dismisses before the notice and reports, and the return skips all view setup for the
            // other two states.
            dismiss()
            val config = AppConfig.instance.config().superConfig
            SuccessNotifier.show(config?.success)
            AppConfig.instance.trackEvent("vip", "unlock")
            val umVip = AppConfig.instance.appJson().umVip
            // This branch reports entry 2 of umVip, while show() reports entry 0.
            AppConfig.instance.reportVip(umVip?.get(2))
            ApiRepository.reportEvent("receive_vip", 0.0, 3, null)
            return
        }

        // hasCurrent：直接展示所有线路和解锁按钮
        if (UserManager.hasCurrent()) {
            findViewById<TextView>(R.id.loading)?.visibility = View.GONE
            findViewById<View>(R.id.line)?.visibility = View.GONE
            findViewById<TextView>(R.id.title)?.visibility = View.VISIBLE
            // Starts the four lines with zero duration and makes unlockDef2 visible before the
            // unlocked panel below is shown.
            startImmediateUnlock()
            findViewById<ConstraintLayout>(R.id.unlocked)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.onlineUnlockTitle)?.text = "线路" + Prefs.getInt("online", 1)
            findViewById<TextView>(R.id.onlineUnlockSubTitle)?.text = AppConfig.instance.appJson().waItemTips
            findViewById<TextView>(R.id.onlineUnlockState)?.text = "$delayMillis" + "ms"

            // Counts the uses left, which are formatted into waBtnTips and then styled; for
            // example a total of 5 with 2 used gives 3.
            val remain: Int = UserManager.getTotalLimit() - UserManager.getCurrentCount()
            findViewById<TextView>(R.id.unlockTips)?.run {
                val result = NumberUtils.styleNumbers(String.format(AppConfig.instance.appJson().waBtnTips!!, remain))
                text = result
            }

            findViewById<TextView>(R.id.btnUnlock)?.text = AppConfig.instance.appJson().waBtn
            findViewById<TextView>(R.id.btnUnlock)?.setOnClickListener(this)

            // Resource 0 clears handle1, and handle2 gets the image. The loading branch does the
            // reverse: it clears handle2, and handle1 gets the image 1399 ms after the lines
            // start.
            findViewById<HandelImage>(R.id.handle1)?.setImageResource(0)
            findViewById<HandelImage>(R.id.handle2)?.setImageResource(R.mipmap.img_1763626809348_13)
            return
        }

        // 其余情况：先显示加载，随机延迟后启动解锁动画
        findViewById<HandelImage>(R.id.handle2)?.setImageResource(0)
        findViewById<TextView>(R.id.loading)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.unlocked)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.unlockDef2)?.visibility = View.GONE
        // The delay is posted on the loading view, with a random length from
        // NumberUtils.randomInt(888, 1600) milliseconds.
        findViewById<TextView>(R.id.loading)?.postDelayed({ startUnlockAfterDelay() }, NumberUtils.randomInt(888, 1600).toLong())
    }

    override fun setupView() {
        setupImmersiveMode()
        setCancelable(false)
        setCanceledOnTouchOutside(false) // 不能点击外部关闭或返回键关闭

        // 随机生成显示的延迟
        delayMillis = NumberUtils.randomInt(15, 30)

        // When closing is not allowed, btnClose gets no listener and keeps the visibility it has
        // in the layout.
        if (AppConfig.instance.isCloseable()) {
            findViewById<ImageView>(R.id.btnClose)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnClose)?.setOnClickListener(this)
        }

        findViewById<TextView>(R.id.appName)?.text = AppInfoHelper.getAppName()

        // 配置 UI 文字
        AppConfig.instance.appJson().run {
            findViewById<TextView>(R.id.title)?.text = waTitle
            findViewById<TextView>(R.id.loading)?.text = waLoading
            findViewById<TextView>(R.id.subTips1)?.text = waSubTips1
            findViewById<TextView>(R.id.subTips2)?.text = waSubTips2
            findViewById<TextView>(R.id.subTips3)?.text = waSubTips3
            findViewById<TextView>(R.id.subTips4)?.text = waSubTips4
            findViewById<TextView>(R.id.subTips5)?.text = waSubTips5
        }

        // Runs after the texts are set so that the chosen state only changes visibility and the
        // texts it sets itself; afterInit() comes last.
        update()
        afterInit()
    }

    /**
     * 启动解锁序列，各线路按不同延迟开始
     */
    private fun startUnlockAfterDelay() {
        findViewById<ConstraintLayout>(R.id.unlockDef2)?.visibility = View.VISIBLE

        findViewById<UnlockWaView>(R.id.online1)?.start(1, 1300, this)
        findViewById<UnlockWaView>(R.id.online2)?.start(2, 1500, this)
        findViewById<UnlockWaView>(R.id.online3)?.start(3, 2000, this)
        findViewById<UnlockWaView>(R.id.online4)?.start(4, 2500, this)

        // 1399ms 后在 handle1 上显示图片
        findViewById<ConstraintLayout>(R.id.unlockDef2)?.postDelayed({
            findViewById<HandelImage>(R.id.handle1)?.setImageResource(R.mipmap.img_1763626809348_13)
        }, 1399)
    }

    /**
     * 无延迟地启动所有线路
     */
    private fun startImmediateUnlock() {
        findViewById<ConstraintLayout>(R.id.unlockDef2)?.visibility = View.VISIBLE

        findViewById<UnlockWaView>(R.id.online1)?.start(1, 0, this)
        findViewById<UnlockWaView>(R.id.online2)?.start(2, 0, this)
        findViewById<UnlockWaView>(R.id.online3)?.start(3, 0, this)
        findViewById<UnlockWaView>(R.id.online4)?.start(4, 0, this)
    }

    /**
     * 事件处理
     */
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.btnClose -> dismiss() // 点击关闭
            R.id.btnUnlock -> requestUnlock() // 点击解锁
        }
    }

    /**
     * The base refresh runs first, then the state is checked again, so a limit reached while the
     * dialog is open dismisses it.
     */
    override fun onRefresh() {
        super.onRefresh()
        update() // 刷新一次状态
    }

    override fun show() {
        super.show()
        ImageLoader.loadRounded(
            findViewById<ImageView>(R.id.appIcon),
            R.drawable.ic_launcher,
            ScreenUtils.dpToPx(20f)
        )

        // Runs after super.show(), so the icon and the report only happen when the dialog is
        // actually shown.
        UserManager.cancelScheduledDialog()
        val umVip = AppConfig.instance.appJson().umVip
        AppConfig.instance.reportVip(umVip?.get(0))
    }

    override fun getLayoutId(): Int = R.layout.dialog_user_wa

}
