/*
 * Shows a full-screen dialog with two stages: a loading and intro stage, then an enter stage with
 * a live counter and flashing labels. setupView and finishIfUnlocked call startLoading, which
 * shows the enter stage directly if UserManager.hasCurrent() is true. Otherwise it fades in a
 * loading panel and, after 1200 ms, runs the intro sequence. The intro adds line items one by one,
 * and each item's enter button opens the enter stage. One handler, which may be created by several
 * methods, carries every delayed post and the repeating tick. So clearing it in scheduleTick or
 * cancelTicks also drops any pending intro steps.
 */
package com.dalritor.ui.dialog

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.superiority.harden.shallow.R
import com.dalritor.base.BaseDialog
import com.dalritor.entity.SuperConfig4
import com.dalritor.ui.widgets.HandelImage
import com.dalritor.ui.widgets.TextViewWithStroke

import app.user.AppConfig
import app.user.UserManager
import app.core.stats.StatsTracker
import app.core.util.AppInfoHelper
import app.core.util.NumberUtils
import app.core.util.SuccessNotifier

class UserDialog4(context: Context) : BaseDialog(context) {

    /**
     * Starting value of the displayed counter. Each tick adds NumberUtils.randomInt(0, 100), so
     * after two ticks that add 40 and 75 it reads 874240.
     */
    private var usedCount = 874_125
    /**
     * Assigned only in scheduleTick, before the first post, so updateUsedCount always finds it set
     * when it re-posts it.
     */
    private lateinit var mRunnable: Runnable
    /**
     * Its parity decides whether toggleColorFilter clears or applies the label tint.
     */
    private var toggleCount = 0
    private var label1Image: ImageView? = null
    private var label2Image: ImageView? = null

    override fun getLayoutId() = R.layout.dialog_user4

    /**
     * When superConfig4.close is false, the dialog cannot be cancelled and both close buttons are
     * hidden. A null config or null close flag keeps it closable.
     */
    override fun setupView() {
        setupImmersiveMode()
        val config = AppConfig.instance.config().superConfig4
        if (config?.close == false) {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            findViewById<View>(R.id.close)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.close2)?.visibility = View.INVISIBLE
        }
        findViewById<View>(R.id.btn)?.setOnClickListener { requestUnlock() }
        listOf(R.id.close, R.id.close2).forEach { findViewById<View>(it)?.setOnClickListener { dismiss() } }
        startLoading()
        afterInit()
    }

    /**
     * Each refresh runs the loading check again and dismisses the dialog once the limit is
     * reached.
     */
    override fun onRefresh() {
        super.onRefresh()
        finishIfUnlocked()
    }

    override fun show() {
        super.show()
        UserManager.cancelScheduledDialog()
        // Reports the first umVip entry when shown; finishIfUnlocked reports the third on unlock.
        AppConfig.instance.reportVip(AppConfig.instance.appJson().umVip?.get(0))
        StatsTracker.track()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the tick only when the enter stage is visible, so a resume during loading does
        // not start the counter.
        if (findViewById<View>(R.id.enter_layout)?.visibility == View.VISIBLE) {
            scheduleTick()
        }
    }

    override fun onPause() {
        super.onPause()
        cancelTicks()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTicks()
    }

    private fun startLoading() {
        if (UserManager.hasCurrent()) {
            showEnterLayout()
            return
        }
        val loadingDialog = findViewById<View?>(R.id.loading_dialog)
        loadingDialog?.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(loadingDialog, "alpha", 0f, 1f).setDuration(300L).start()
        findViewById<ImageView?>(R.id.app_icon)?.visibility = View.VISIBLE
        val vipConfig = AppConfig.instance.config().superConfig4
        val appName = AppInfoHelper.getAppName()
        findViewById<TextViewWithStroke?>(R.id.app_name)?.text = appName
        val lineLabel = findViewById<TextView?>(R.id.line_label)
        lineLabel?.text = vipConfig?.label1
        val lineLoading = findViewById<TextView?>(R.id.line_loading)
        lineLoading?.text = vipConfig?.loading
        // The handler may still be null here; this lazy creation matches the one in scheduleTick.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler?.postDelayed({ showIntroSequence(lineLoading, this, vipConfig, appName) }, 1200L)
    }

    fun finishIfUnlocked() {
        // Runs the loading flow again before checking the limit, so the view reflects the current
        // user even when it then dismisses.
        startLoading()
        if (UserManager.isLimitReached()) {
            dismiss()
            findViewById<HandelImage?>(R.id.iv_hand)?.startAnimation()
            SuccessNotifier.show(AppConfig.instance.config().superConfig?.success)
            AppConfig.instance.trackEvent("vip", "unlock")
            AppConfig.instance.reportVip(AppConfig.instance.appJson().umVip?.get(2))
        }
    }

    /**
     * Reached from startLoading when a current user exists, and from every line item's enter
     * button.
     */
    private fun showEnterLayout() {
        findViewById<View?>(R.id.loading_dialog)?.visibility = View.GONE
        findViewById<View?>(R.id.app_icon)?.visibility = View.GONE
        findViewById<View?>(R.id.enter_layout)?.visibility = View.VISIBLE
        findViewById<HandelImage?>(R.id.iv_hand)?.setImageResource(R.mipmap.img_1763626809348_14)
        label1Image = findViewById<ImageView?>(R.id.label1_iv)
        label2Image = findViewById<ImageView?>(R.id.label2_iv)
        // Starts the counter loop. This also removes all pending handler posts, including
        // unfinished intro line additions and the description hide.
        scheduleTick()
        val hasCurrent = UserManager.hasCurrent()
        if (hasCurrent) {
            findViewById<TextView?>(R.id.tips)?.visibility = View.GONE
            findViewById<TextView?>(R.id.btn_tv)?.let {
                val btnTemplate = AppConfig.instance.config().superConfig4?.btn2 ?: ""
                // For example, a total limit of 10 and a current count of 3 put 7 into the btn2
                // template.
                val remaining = UserManager.getTotalLimit() - UserManager.getCurrentCount()
                it.text = String.format(btnTemplate, remaining)
            }
        } else {
            findViewById<TextView?>(R.id.tips)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.tips)?.text =
                NumberUtils.styleNumbers(
                    AppConfig.instance.config().superConfig4?.tips
                )
            findViewById<TextView?>(R.id.btn_tv)?.text =
                AppConfig.instance.config().superConfig4?.btn1
        }
    }

    // Restarts the repeating tick that updates the used count and blinks the labels.
    private fun scheduleTick() {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Clearing first keeps repeated calls from stacking several tick loops on the same
        // handler.
        handler?.removeCallbacksAndMessages(null)
        mRunnable = Runnable { onTick(this) }
        handler?.post(mRunnable)
    }

    private fun cancelTicks() {
        if (handler != null) {
            // Passing null removes every callback and message on this handler, not just the tick
            // runnable.
            handler?.removeCallbacksAndMessages(null)
            handler?.removeMessages(0)
        }
    }

    private fun updateUsedCount() {
        usedCount += NumberUtils.randomInt(0, 100)
        findViewById<TextView?>(R.id.tv_used)?.let {
            val template = AppConfig.instance.config().superConfig4?.people ?: ""
            it.text = String.format(template, usedCount)
        }
        // Re-posting here is what makes the tick repeat every 500 ms. The loop stops only when
        // cancelTicks or scheduleTick clears the handler.
        handler?.postDelayed(mRunnable, 500L)
    }

    fun toggleColorFilter() {
        toggleCount++
        if (toggleCount % 2 == 1) {
            label1Image?.clearColorFilter()
            label2Image?.clearColorFilter()
        } else {
            label1Image?.setColorFilter(Color.parseColor("#FE38E6"), PorterDuff.Mode.SRC_IN)
            label2Image?.setColorFilter(Color.parseColor("#38FBBB"), PorterDuff.Mode.SRC_IN)
        }
    }

    fun createLineItem(position: Int): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_vip4, null)
        val label = itemView.findViewById<TextView>(R.id.item_label)
        // A "%s" fallback still formats the Int position, so a missing template shows the bare
        // number.
        val template = AppConfig.instance.config().superConfig4?.line ?: "%s"
        label.text = String.format(template, position)
        val subLabel = itemView.findViewById<TextView>(R.id.item_sub)
        val enterBtn = itemView.findViewById<TextView>(R.id.item_enter)
        val loadingView = itemView.findViewById<ImageView?>(R.id.item_loading)
        subLabel.text = AppConfig.instance.config().superConfig4?.label5
        enterBtn.text = AppConfig.instance.config().superConfig4?.enter
        val animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 359f)
            .setDuration(300L)
        // repeatCount adds runs after the first. For example, a value of 2 gives three 300 ms
        // spins, 900 ms in total.
        animator.repeatCount = NumberUtils.randomInt(2, 4)
        animator.start()
        // The listener is added after start() on the same thread, so it is in place before the
        // animation can end. It receives the spinner, the enter button and the sub label.
        animator.addListener(LoadingEndListener(loadingView, enterBtn, subLabel))
        enterBtn?.setOnClickListener { onEnterClick(this, it) }
        return itemView
    }

    companion object {
        @JvmStatic
        private fun onTick(dialog: UserDialog4) {
            dialog.updateUsedCount()
            dialog.toggleColorFilter()
        }

        @JvmStatic
        private fun onEnterClick(dialog: UserDialog4, view: View) {
            // The clicked view is ignored; any line item leads to the same enter stage.
            dialog.showEnterLayout()
        }

        @JvmStatic
        private fun showIntroSequence(
            lineLoading: TextView?,
            dialog: UserDialog4,
            vipConfig: SuperConfig4?,
            appName: String
        ) {
            lineLoading?.visibility = View.GONE
            dialog.findViewById<View?>(R.id.iv_intro)?.visibility = View.GONE
            val desc1 = dialog.findViewById<TextView?>(R.id.desc1)
            val desc2 = dialog.findViewById<TextView?>(R.id.desc2)
            val desc3 = dialog.findViewById<TextView?>(R.id.desc3)
            val version = dialog.findViewById<TextView?>(R.id.version)
            desc1?.visibility = View.VISIBLE
            desc2?.visibility = View.VISIBLE
            desc3?.visibility = View.VISIBLE
            version?.visibility = View.VISIBLE
            desc1?.text = vipConfig?.label2
            desc2?.text = String.format(vipConfig?.label3 ?: "%s", appName)
            desc3?.text = vipConfig?.label4
            version?.text = String.format("Ver%s", AppInfoHelper.versionName(dialog.context))
            val lineLayout = dialog.findViewById<LinearLayout?>(R.id.line_layout)
            lineLayout?.visibility = View.VISIBLE
            // Clearing first keeps a repeated intro from stacking extra rows onto an already
            // filled list.
            lineLayout?.removeAllViews()
            for (i in 0..3) {
                // Posts four items at 0, 300, 600 and 900 ms, numbered 1 to 4 by addLineView.
                dialog.handler?.postDelayed({ addLineView(lineLayout, dialog, i) }, (i * 300).toLong())
            }
            // At 2000 ms, after all four line posts, the descriptions are hidden again.
            dialog.handler?.postDelayed({ hideDescriptions(dialog, desc1, desc2, desc3, version) }, 2000L)
        }

        @JvmStatic
        private fun addLineView(lineLayout: LinearLayout?, dialog: UserDialog4, index: Int) {
            lineLayout?.addView(dialog.createLineItem(index + 1))
        }

        @JvmStatic
        private fun hideDescriptions(
            dialog: UserDialog4,
            v1: TextView?,
            v2: TextView?,
            v3: TextView?,
            v4: TextView?
        ) {
            // Undoes the intro's hiding of iv_intro at the end of the sequence.
            dialog.findViewById<View?>(R.id.iv_intro)?.visibility = View.VISIBLE
            v1?.visibility = View.GONE
            v2?.visibility = View.GONE
            v3?.visibility = View.GONE
            v4?.visibility = View.GONE
        }
    }
}
