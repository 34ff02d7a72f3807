/*
 * Shows an unlock dialog driven by the superConfig3 section of AppConfig, with an auto-scrolling
 * image banner and a single button that calls BaseDialog's requestUnlock. setupView stores the
 * tips and button TextViews in fields before refreshTexts fills them, and that order matters. Each
 * onResume runs checkVipUnlock, which refreshes the texts and, once UserManager reports the limit
 * reached, dismisses the dialog, shows the success notice and reports umVip element 2. show
 * reports element 0.
 */
package com.dalritor.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.superiority.harden.shallow.R
import com.dalritor.base.BaseDialog
import com.dalritor.ui.widgets.HandelImage
import com.dalritor.ui.widgets.TextViewWithStroke
import com.zhpan.bannerview.BannerViewPager
import app.banner.adapter.BannerAdapter
import app.banner.adapter.BannerHolder
import app.core.stats.StatsTracker
import app.user.AppConfig
import app.user.UserManager
import app.core.util.AppInfoHelper
import app.core.util.NumberUtils
import app.core.util.ScreenUtils
import app.core.util.SuccessNotifier

/**
 * 会员解锁 Dialog
 * 显示轮播图和解锁提示
 */

class UserDialog3(context: Context) : BaseDialog(context) {

    override fun setupView() {
        setupImmersiveMode()
        val statusBar = findViewById<View>(R.id.statusBar)
        statusBar?.layoutParams?.height = ScreenUtils.getStatusBarHeight()
        findViewById<TextViewWithStroke>(R.id.app_name)?.text = AppInfoHelper.getAppName()

        // 配置为不可关闭时禁止取消
        val superConfig3 = AppConfig.instance.config().superConfig3
        // Only an explicit false locks the dialog; a missing superConfig3 leaves it cancellable.
        if (superConfig3?.close == false) {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        // These fields must be set before refreshTexts runs, because its null-safe calls would
        // otherwise silently skip the texts.
        buttonText = findViewById<TextView>(R.id.btn_tv)
        tipsText = findViewById<TextView>(R.id.tips)
        findViewById<View>(R.id.btn)?.let { btn ->
            btn.setOnClickListener {
                onBtnClick(it)
            }
        }
        setupBanner()
        refreshTexts()
        afterInit()
    }

    private fun onBtnClick(view: View) {
        requestUnlock()
    }

    override fun onResume() {
        super.onResume()
        checkVipUnlock()
    }

    fun checkVipUnlock() {
        refreshTexts()
        // Same unlock sequence as the profile dialog: dismiss, stop the hand animation, show the
        // success text from superConfig and report umVip element 2.
        if (UserManager.isLimitReached()) {
            dismiss()
            findViewById<HandelImage>(R.id.iv_hand)?.stopAnimation()
            val config = AppConfig.instance.config().superConfig
            SuccessNotifier.show(config?.success)
            // 上报vip数据
            AppConfig.instance.trackEvent("vip", "unlock")
            AppConfig.instance.reportVip(AppConfig.instance.appJson().umVip?.get(2))
        }
    }

    /**
     * Kept as fields so refreshTexts can update them on every resume without another view lookup.
     */
    var tipsText : TextView? = null

    var buttonText : TextView? = null

    fun setupBanner() {
        // Four fixed drawable ids, shown in this order.
        val list = arrayListOf(
            R.mipmap.img_1763626809362_66,
            R.mipmap.img_1763626809362_67,
            R.mipmap.img_1763626809362_68,
            R.mipmap.img_1763626809362_69)
        // The banner uses an 8 page margin and reveal width, auto-advances every 3000 and scrolls
        // for 600; create runs only if the view is found, because it is chained on the null-safe
        // apply.
        findViewById<BannerViewPager<Int>>(R.id.beauty_view)?.apply {
            setPageMargin(8)
            setInterval(3000)
            setScrollDuration(600)
            setRevealWidth(8)
            setAdapter(BeautyBannerAdapter())
        }?.create(list)
    }

    override fun show() {
        super.show()
        UserManager.cancelScheduledDialog()
        // 上报vip数据
        AppConfig.instance.reportVip(AppConfig.instance.appJson().umVip?.get(0))
        StatsTracker.track()
    }

    fun refreshTexts() {
        // With a current record, tips rotate by (count - 1) % 3, so counts 1, 4 and 7 use index 0
        // and count 2 uses index 1; the button shows the total limit minus the count.
        if (UserManager.hasCurrent()) {
            val currentCount = UserManager.getCurrentCount()
            val index = (currentCount -1) % 3
            tipsText?.text = AppConfig.instance.config().superConfig3?.tips?.get(index)
            buttonText?.text = String.format(AppConfig.instance.config().superConfig3?.btn2 ?: "", UserManager.getTotalLimit() - UserManager.getCurrentCount())
        } else {
            // Without a record, the step1 text is passed through NumberUtils.styleNumbers and the
            // button shows btn1.
            tipsText?.text = NumberUtils.styleNumbers(AppConfig.instance.config().superConfig3?.step1)
            buttonText?.text = AppConfig.instance.config().superConfig3?.btn1
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_user3
    }

    // Banner 适配器
    inner class BeautyBannerAdapter : BannerAdapter<Int>() {
        override fun bindData(
            holder: BannerHolder<Int>,
            data: Int?,
            position: Int,
            pageSize: Int
        ) {
            // A null item leaves the page's image as it was.
            data?.let {
                holder.findView<ImageView>(R.id.item_img)
                    .setImageResource(it)
            }
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_vip3_beauty
        }
    }

}
