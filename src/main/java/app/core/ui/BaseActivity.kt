/*
 * In onCreate it inflates the layout of getLayoutId and then calls initView, so subclasses find
 * their views already in place. It also offers window helpers for full screen and a transparent
 * status bar.
 */
package app.core.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout of getLayoutId(), then hands over to initView().
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before initView, or the views initView looks up do not exist
        // yet.
        setContentView(getLayoutId())
        initView(savedInstanceState)
    }

    fun setFullScreen(fullScreen: Boolean) {
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    fun setupStatusBar() {
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets content reach behind the status bar; LAYOUT_STABLE keeps the
        // insets from shifting when system bars show or hide.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun getContext(): Context = this
}
