/*
 * Shows a splash screen chosen from the user config and opens MainActivity after two seconds.
 * showSplash picks a skin: four product_type values map to a fixed image or a teal background with
 * the name, and other values use startup_page_conf to pick a looping muted asset video plus an
 * icon. The fallback is a default image with the icon. The lifecycle methods pause, resume and
 * release the video player, and onDestroy removes the pending MainActivity launch.
 */
package com.dalritor

import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.player.VideoPlayer
import com.superiority.harden.shallow.R
import com.dalritor.ui.activity.MainActivity
import app.user.UserManager
import app.core.ui.BaseActivity

class StartActivity : BaseActivity() {
    /**
     * Stays null unless a video skin was chosen, so the lifecycle methods touch the player only in
     * that case.
     */
    private var videoPlayer: VideoPlayer? = null
    /**
     * Held so that onDestroy can remove the same Runnable that was posted on the bg view.
     */
    private var openMain: Runnable? = null
    override fun initView(savedInstanceState: Bundle?) {
        setFullScreen(false)
        showSplash()
    }

    private fun showTealSplash() {
        findViewById<View>(R.id.bg).setBackgroundColor(
            Color.parseColor("#3CB1AC")
        )
        findViewById<TextView>(R.id.name).setVisibility(View.VISIBLE)
    }

    private fun showSplashImage(imageRes: Int) {
        val icon = findViewById<ImageView>(R.id.icon)
        icon.setVisibility(View.VISIBLE)
        icon.setImageResource(imageRes)
    }

    private fun playVideo(assetPath: String) {
        videoPlayer = findViewById<VideoPlayer>(R.id.videoView)
        videoPlayer?.setVisibility(View.VISIBLE)
        videoPlayer?.setLoop(true)
        videoPlayer?.setSoundMute(true)
        // openFd throws if the asset is missing or cannot be opened as a file descriptor, for
        // example when it is stored compressed.
        val fd: AssetFileDescriptor = resources.assets.openFd(assetPath)
        videoPlayer?.setDataSource(fd)
        videoPlayer?.start()
    }

    /**
     * A current count of zero or less skips product_type and startup_page_conf and shows the
     * default image and icon.
     */
    private fun showSplash() {
        //使用不同皮肤
        if (UserManager.getCurrentCount() > 0) {
            if ("jm漫画" == UserManager.appConfig.product_type) {
                val imageView = findViewById<ImageView>(R.id.splash)
                imageView.setImageResource(R.mipmap.img_1763626809353_35)
            } else if ("漫蛙" == UserManager.appConfig.product_type) {
                val imageView = findViewById<ImageView>(R.id.splash)
                imageView.setImageResource(R.mipmap.img_1763626809353_34)
            } else if ("E站" == UserManager.appConfig.product_type) {
                showTealSplash()
            } else if ("囧次元" == UserManager.appConfig.product_type) {
                val imageView = findViewById<ImageView>(R.id.splash)
                imageView.setImageResource(R.mipmap.img_1763626809353_33)
            } else {//根据开关展示显示启动页这一套皮肤
                //视频，开屏动画
                if ("1" == UserManager.appConfig.startup_page_conf) {
                    // startup_page_conf values "1" to "3" pick start1.mp4 to start3.mp4, each with
                    // a matching icon image; any other value, null included, falls to the default
                    // image.
                    playVideo("start1.mp4")
                    showSplashImage(R.mipmap.img_1763626809354_38)
                } else if ("2" == UserManager.appConfig.startup_page_conf) {
                    playVideo("start2.mp4")
                    showSplashImage(R.mipmap.img_1763626809354_39)
                } else if ("3" == UserManager.appConfig.startup_page_conf) {
                    playVideo("start3.mp4")
                    showSplashImage(R.mipmap.img_1763626809354_40)
                } else {
                    val imageView = findViewById<ImageView>(R.id.splash)
                    imageView.setImageResource(R.mipmap.img_1763626809353_36)
                    // The icon is shown with the image from its layout, because showSplashImage is
                    // not called on this path.
                    findViewById<View>(R.id.icon).setVisibility(View.VISIBLE)
                }
            }
        } else {
            val imageView = findViewById<ImageView>(R.id.splash)
            imageView.setImageResource(R.mipmap.img_1763626809353_36)
            findViewById<View>(R.id.icon).setVisibility(View.VISIBLE)
        }
        // After 2000 ms MainActivity starts and this screen finishes, whichever splash was shown
        // and whether or not the video has ended, unless the user left this screen before.
        openMain = Runnable {
            val intent =
                Intent(
                    this@StartActivity,
                    MainActivity::class.java
                )
            startActivity(intent)
            finish()
        }
        findViewById<View>(R.id.bg).postDelayed(openMain, 2000)
    }

    protected override fun onDestroy() {
        super.onDestroy()
        findViewById<View>(R.id.bg).removeCallbacks(openMain)
        if (videoPlayer != null) {
            videoPlayer?.release()
        }
    }

    protected override fun onPause() {
        super.onPause()
        if (videoPlayer != null) {
            // Pausing here and resuming in onResume keep the video from running while the screen
            // is hidden; with no video skin these calls do nothing.
            videoPlayer?.pause()
        }
    }

    protected override fun onResume() {
        super.onResume()
        if (videoPlayer != null) {
            videoPlayer?.resume()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }
}
