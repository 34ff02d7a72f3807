/*
 * Builds a membership dialog from the superConfig1 section of AppConfig. setupView fills in the
 * user info, tag and price texts, wires three selectable tabs and two action buttons, then calls
 * updateButtonState and afterInit. Both action buttons lead to requestUnlock from BaseDialog. Each
 * onResume runs checkVipUnlock, which refreshes the layout and, once UserManager reports the limit
 * reached, dismisses the dialog, shows a success notice and reports the unlock. updateButtonState
 * switches between two layouts on UserManager.hasCurrent; the second starts a looping muted video
 * into player, which dismiss, pausePlayer and resumePlayer act on.
 */
package com.dalritor.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.player.VideoPlayer
import com.superiority.harden.shallow.R
import com.dalritor.base.BaseDialog
import com.dalritor.entity.SuperConfig1
import com.dalritor.ui.widgets.HandelImage
import app.user.AppConfig
import app.user.UserManager
import app.core.stats.StatsTracker
import app.core.util.AppLogger
import app.core.util.ImageLoader
import app.core.util.ScreenUtils
import app.core.util.SuccessNotifier

/**
 * 用户主页 Dialog
 * 显示用户信息和会员购买界面
 */

class UserDialog1(context: Context) : BaseDialog(context) {

    /**
     * Assigned only in the hasCurrent branch of updateButtonState; while it is null, the pause,
     * resume and release calls below do nothing.
     */
    var player: VideoPlayer? = null //播放器

    override fun setupView() {
        setupImmersiveMode()

        val statusBar = findViewById<View>(R.id.statusBar)
        // Sizes the placeholder view to the status bar height so that content in immersive mode
        // starts below the bar.
        statusBar?.layoutParams?.height = ScreenUtils.getStatusBarHeight()

        // 加载头像
        findViewById<ImageView>(R.id.avatar)?.let { imageView ->
            val avatarUrl = UserManager.loadAvatar()
            ImageLoader.load(imageView, avatarUrl)
        }

        findViewById<TextView>(R.id.user_name)?.text = "${UserManager.nickname}"
        findViewById<TextView>(R.id.user_id)?.text = "ID: ${UserManager.userId}"

        val superConfig1 = AppConfig.instance.config().superConfig1

        // The close button is shown only when close is exactly true; a null config or a null close
        // value hides it.
        findViewById<View>(R.id.btnBack)?.let { closeBtn ->
            if (superConfig1?.close == true) {
                closeBtn.visibility = View.VISIBLE
            } else {
                closeBtn.visibility = View.GONE
            }
        }

        // Only an explicit false blocks back-press and outside-touch cancelling, so with a null
        // config the button is hidden while back and outside touches still cancel.
        if (superConfig1?.close == false) {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        findViewById<TextView>(R.id.tag1)?.let {
            it.text = superConfig1?.tag1
        }

        findViewById<TextView>(R.id.tag2)?.let {
            it.text = superConfig1?.tag2
        }

        findViewById<TextView>(R.id.tag3)?.let {
            it.text = superConfig1?.tag3
        }

        findViewById<TextView>(R.id.tag4)?.let {
            it.text = superConfig1?.tag4
        }

        findViewById<TextView>(R.id.tv_tips)?.let {
            it.text = superConfig1?.tips1
        }

        findViewById<TextView>(R.id.tv_label1)?.let {
            it.text = superConfig1?.label1
        }

        findViewById<TextView>(R.id.label2)?.let {
            it.text = superConfig1?.label2
        }

        findViewById<TextView>(R.id.item2_title)?.let {
            it.text = superConfig1?.half
        }

        findViewById<TextView>(R.id.item3_title)?.let {
            it.text = superConfig1?.year
        }

        val oPrice1 = findViewById<TextView>(R.id.oprice1)
        val oPrice2 = findViewById<TextView>(R.id.oprice2)
        val oPrice3 = findViewById<TextView>(R.id.oprice3)

        // oprice is used as a format template; each struck-through label gets a different integer
        // (38, 99, 199) inserted, and a null config formats an empty string.
        oPrice1?.text = String.format(superConfig1?.oprice ?: "", 38)
        oPrice2?.text = String.format(superConfig1?.oprice ?: "", 99)
        oPrice3?.text = String.format(superConfig1?.oprice ?: "", 199)

        // OR-ing keeps the view's existing paint flags and adds only the strikethrough.
        oPrice1?.apply { paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG }
        oPrice2?.apply { paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG }
        oPrice3?.apply { paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG }

        findViewById<TextView>(R.id.btn_tv1)?.text = superConfig1?.free
        findViewById<TextView>(R.id.btn_tv3)?.text = superConfig1?.free
        // Both labels start with the value used by tab1, which matches tab1 being preselected
        // below; the selectTab functions rewrite them on each tap.
        findViewById<TextView>(R.id.btn_tv2)?.text =  String.format(superConfig1?.tips2 ?: "", 38)
        findViewById<TextView>(R.id.btn_tv4)?.text = String.format(superConfig1?.tips2 ?: "", 38)
        findViewById<TextView>(R.id.btn_get)?.text = superConfig1?.btn

        // VIP选项卡
        val tab1 = findViewById<View>(R.id.item1)
        val tab2 = findViewById<View>(R.id.item2)
        val tab3 = findViewById<View>(R.id.item3)

        // Only tab1 starts selected; each listener captures the same three views and the config so
        // the select function can clear the other two.
        tab1?.isSelected = true
        tab1?.setOnClickListener {
            selectTab1(tab1, tab2, tab3, superConfig1)
        }

        // VIP选项卡2
        tab2?.setOnClickListener {
            selectTab2(tab1, tab2, tab3, superConfig1)
        }

        // VIP选项卡3
        tab3?.setOnClickListener {
            selectTab3(tab1, tab2, tab3, superConfig1)
        }

        // 关闭按钮
        findViewById<ImageView>(R.id.btnBack)?.let { closeBtn ->
            closeBtn.setOnClickListener {
                onCloseClick(it)
            }
        }

        // 领取按钮
        findViewById<View>(R.id.btn)?.setOnClickListener {
            onBtnClick(it)
        }

        findViewById<View>(R.id.btn2)?.setOnClickListener {
            onBtn2Click(it)
        }

        // 根据VIP记录更新界面
        updateButtonState()

        afterInit()
    }

    // 选中选项卡1
    private fun selectTab1(tab1: View?, tab2: View?, tab3: View?, config: SuperConfig1?) {
        // Selection is exclusive: the tapped tab is selected and the other two are cleared, then
        // both button labels get 38 inserted into the tips2 template.
        tab1?.isSelected = true
        tab2?.isSelected = false
        tab3?.isSelected = false
        findViewById<TextView>(R.id.btn_tv2)?.text = String.format(config?.tips2 ?: "", 38)
        findViewById<TextView>(R.id.btn_tv4)?.text = String.format(config?.tips2 ?: "", 38)
    }

    // 选中选项卡2
    private fun selectTab2(tab1: View?, tab2: View?, tab3: View?, config: SuperConfig1?) {
        // Same pattern as selectTab1, with 99 inserted into the tips2 labels.
        tab1?.isSelected = false
        tab2?.isSelected = true
        tab3?.isSelected = false
        findViewById<TextView>(R.id.btn_tv2)?.text =  String.format(config?.tips2 ?: "", 99)
        findViewById<TextView>(R.id.btn_tv4)?.text =  String.format(config?.tips2 ?: "", 99)
    }

    // 选中选项卡3
    private fun selectTab3(tab1: View?, tab2: View?, tab3: View?, config: SuperConfig1?) {
        // Same pattern again, with 199 inserted.
        tab1?.isSelected = false
        tab2?.isSelected = false
        tab3?.isSelected = true
        findViewById<TextView>(R.id.btn_tv2)?.text =  String.format(config?.tips2 ?: "", 199)
        findViewById<TextView>(R.id.btn_tv4)?.text =  String.format(config?.tips2 ?: "", 199)
    }

    // 关闭按钮点击
    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * 领取按钮点击
     */
    private fun onBtnClick(view: View) {
        // Both claim buttons go through the same BaseDialog.requestUnlock call, so they behave
        // identically.
        requestUnlock()
    }

    private fun onBtn2Click(view: View) {
        requestUnlock()
    }

    override fun dismiss() {
        // Release runs after the dialog closes on every dismiss path, including the one in
        // checkVipUnlock, so the video player never outlives the dialog.
        super.dismiss()
        player?.release()
    }

    override fun pausePlayer() {
        // Called through BaseDialog; the null-safe call covers the case where no video was ever
        // set up.
        player?.pause()
    }

    override fun resumePlayer() {
        player?.resume()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks state every time BaseDialog delivers onResume, so the layout follows any
        // change in UserManager's counts.
        checkVipUnlock()
    }

    /**
     * Refreshes the layout first. If isLimitReached, it dismisses and releases the player, shows
     * the success text from superConfig rather than superConfig1, and reports umVip element 2.
     */
    fun checkVipUnlock() {
        updateButtonState()
        if (UserManager.isLimitReached()) {
            // 已解锁：关闭弹窗并提示成功
            dismiss()
            findViewById<HandelImage>(R.id.iv_hand2)?.stopAnimation()
            val config = AppConfig.instance.config().superConfig
            SuccessNotifier.show(config?.success)
            // 上报vip数据
            AppConfig.instance.trackEvent("vip", "unlock")
            AppConfig.instance.reportVip(AppConfig.instance.appJson().umVip?.get(2))
        }
    }

    override fun show() {
        super.show()
        // Showing cancels any dialog UserManager has scheduled, then reports umVip element 0,
        // paired with element 2 reported on unlock.
        UserManager.cancelScheduledDialog()
        // 上报vip数据
        AppConfig.instance.reportVip(AppConfig.instance.appJson().umVip?.get(0))
        StatsTracker.track()
    }

    /**
     * Runs from setupView and on every resume. With a current record it hides status1 and head_bg,
     * shows status2, turns the header texts white, formats the remaining count into unlock and
     * starts the background video.
     */
    fun updateButtonState() {
        AppLogger.d("getVipCurrent : ${UserManager.getCurrentCount()} existVipRecord: ${UserManager.hasCurrent()}")
        if (UserManager.hasCurrent()) {
            findViewById<HandelImage>(R.id.iv_hand)?.stopAnimation()
            findViewById<HandelImage>(R.id.iv_hand2)?.setImageResource(R.mipmap.img_1763626809349_15)
            findViewById<View>(R.id.status1)?.visibility = View.GONE
            findViewById<View>(R.id.head_bg)?.visibility = View.GONE
            findViewById<View>(R.id.status2)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.user_name)?.setTextColor(context.getColor(R.color.white))
            findViewById<TextView>(R.id.user_id)?.setTextColor(context.getColor(R.color.white))
            findViewById<TextView>(R.id.tag1)?.setTextColor(context.getColor(R.color.white))
            findViewById<TextView>(R.id.tag2)?.setTextColor(context.getColor(R.color.white))
            findViewById<TextView>(R.id.tag3)?.setTextColor(context.getColor(R.color.white))
            findViewById<TextView>(R.id.tag4)?.setTextColor(context.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_tips)?.setTextColor(Color.parseColor("#99FFFFFF"))
            findViewById<TextView>(R.id.tv_tips)?.setBackgroundResource(R.drawable.bg_vip_tips2)
            // Remaining count is total limit minus current count; for example, a limit of 5 with 2
            // used inserts 3 into the unlock template.
            findViewById<TextView>(R.id.btn2_tv)?.text = String.format(AppConfig.instance.config().superConfig1?.unlock ?: "", UserManager.getTotalLimit() - UserManager.getCurrentCount())
            // Each pass through this branch looks up the view again, sets the data source again
            // and calls start.
            player = findViewById<VideoPlayer>(R.id.videoView)
            player?.setLoop(true)
            player?.setSoundMute(true)
            // openFd throws if sup.mp4 is absent from the assets or stored compressed in the
            // package.
            val descriptor = context.resources.assets.openFd("sup.mp4")
            player?.setDataSource(descriptor)
            player?.start()
            findViewById<View>(R.id.video_mask)?.visibility = View.VISIBLE
        } else {
            // Pre-unlock layout: status1 and head_bg are shown, status2 is hidden, and the first
            // hand image gets its picture.
            findViewById<HandelImage>(R.id.iv_hand)?.setImageResource(R.mipmap.img_1763626809349_15)
            findViewById<View>(R.id.status1)?.visibility = View.VISIBLE
            findViewById<View>(R.id.head_bg)?.visibility = View.VISIBLE
            findViewById<View>(R.id.status2)?.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_user1
    }

}
