/*
 * A full-screen VIP unlock dialog whose background is either a looping muted video or an image or
 * GIF cover. show picks the media from UserManager.appConfig.vip_cover and reports "receive_vip"
 * with 1. setupView wires the back button and both step buttons, and each step tap calls
 * requestUnlock. update, which runs at setup and on every refresh, closes the dialog once
 * UserManager.isLimitReached is true and reports the unlock. dismiss drops pending handler
 * messages and the dismiss callback and releases the player.
 */
package com.dalritor.ui.dialog

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.player.VideoPlayer
import com.superiority.harden.shallow.R
import com.dalritor.base.BaseDialog
import com.dalritor.ui.widgets.UserController
import app.user.AppConfig
import app.user.UserManager
import app.net.ApiRepository
import app.core.util.AppInfoHelper
import app.core.util.ImageLoader
import app.core.util.NumberUtils
import app.core.util.ScreenUtils
import app.core.util.SuccessNotifier

class UserDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    /**
     * Only assigned when a video is played; it stays null for image or GIF covers, so the ?. calls
     * in dismiss, pausePlayer and resumePlayer do nothing in that case.
     */
    var player: VideoPlayer? = null

    override fun getLayoutId(): Int = R.layout.dialog_user

    private fun update() {
        val controller = findViewById<UserController>(R.id.controller)
        controller?.update()

        // On reaching the limit the dialog closes, the success text is shown, and three reports go
        // out: a tracked "vip" event, umVip entry 2, and "receive_vip" with 3.
        if (UserManager.isLimitReached()) {
            dismiss()
            val message = AppConfig.instance.config().superConfig?.success
            SuccessNotifier.show(message)

            AppConfig.instance.trackEvent("vip", "unlock")
            // Entry 2 is reported on unlock and entry 0 on show; if umVip is null, the get is
            // skipped through ?.
            AppConfig.instance.reportVip(AppConfig.instance.appJson().umVip?.get(2))
            ApiRepository.reportEvent("receive_vip", 0.0, 3, null)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Removing pending callbacks keeps queued work from running against a closed dialog.
        handler?.removeCallbacksAndMessages(null)
        setDismissCallback(null)
        player?.release()
    }

    override fun pausePlayer() {
        player?.pause()
    }

    override fun resumePlayer() {
        player?.resume()
    }

    override fun setupView() {
        setupImmersiveMode()
        findViewById<View>(R.id.statusBar)?.getLayoutParams()?.height = ScreenUtils.getStatusBarHeight()
        findViewById<TextView>(R.id.userTitle)?.setText(AppInfoHelper.getAppName())
        findViewById<ImageView>(R.id.userLogo)?.setImageResource(R.mipmap.img_1763626809361_62)

        // The back button is visible only when close is exactly true; false or null hides it.
        findViewById<View>(R.id.btnBack)?.setVisibility(if (AppConfig.instance.config().superConfig?.close == true)
            View.VISIBLE
        else View.GONE)

        // Only an explicit false blocks back-press and outside-touch cancelling. A null
        // superConfig or close leaves cancelling as it was, while the back button stays hidden.
        if (AppConfig.instance.config().superConfig?.close == false) {
            // 不允许关闭
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        findViewById<View>(R.id.btnBack)?.setOnClickListener(this)
        findViewById<View>(R.id.step1)?.setOnClickListener(this)
        findViewById<View>(R.id.step2)?.setOnClickListener(this)

        update()
        loadData()
        afterInit()
    }

    override fun onClick(v: View?) {
        val id = v?.getId()

        if (id == R.id.btnBack) {
            dismiss()
        } else if (id in R.id.step1..R.id.step2) {
            requestUnlock()
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        update()
    }

    /**
     * 播放默认本地视频
     */
    fun playDefaultVideo() {
        player = findViewById<VideoPlayer>(R.id.videoView)
        player?.setLoop(true)
        player?.setSoundMute(true)

        // 使用assets中的默认视频
        val afd = context.getResources().getAssets().openFd("sup.mp4")
        player?.setDataSource(afd)
        player?.start()
    }

    public override fun show() {
        super.show()

        // Cancels any scheduled showing of this dialog, since it is now on screen.
        UserManager.cancelScheduledDialog()

        // 设置 VIP 代码
        AppConfig.instance.reportVip(AppConfig.instance.appJson().umVip?.get(0))

        // 获取视频地址
        val videoUrl = UserManager.appConfig.vip_cover

        // A null or empty URL falls back to the bundled asset video.
        if (TextUtils.isEmpty(videoUrl)) {
            // 视频地址为空，播放默认视频
            playDefaultVideo()
        } else {
            // 根据URL类型加载媒体
            if (NumberUtils.isImageUrl(videoUrl)) {
                // 图片URL
                ImageLoader.load(
                    findViewById<ImageView>(R.id.video_cover),
                    videoUrl
                )
            } else if (NumberUtils.isGifUrl(videoUrl)) {
                // GIF URL
                ImageLoader.loadGif(
                    findViewById<ImageView>(R.id.video_cover),
                    videoUrl
                )
            } else {
                // 视频URL - 使用播放器播放
                try {
                    // Parsing, setting the source and starting playback all run inside the try, so
                    // any throwable from them switches to the bundled video.
                    player = findViewById<VideoPlayer>(R.id.videoView)
                    player?.setLoop(true)
                    player?.setSoundMute(true)
                    // 将URL转换为Uri
                    val uri = Uri.parse(videoUrl)
                    player?.setDataSource(uri)
                    player?.start()
                } catch (e: Throwable) {
                    // 播放失败时播放默认视频
                    playDefaultVideo()
                }
            }
        }

        // Reported after the media is set up, with 1, compared with 3 when update finds the limit
        // reached.
        ApiRepository.reportEvent("receive_vip", 0.0, 1, null)
    }
}
