package app.core.ads

import android.app.Activity
import android.content.Context
import app.core.ads.listener.AdCallback
import app.user.AppConfig
import com.anythink.core.api.ATAdInfo
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import java.lang.ref.WeakReference

/**
 * The ad placements of the app's settings, and the rewarded ad that unlocks a VIP step.
 */
class AdManager private constructor() {
    private var context: Context? = null
    private var activity: WeakReference<Activity>? = null
    private var rewardAd: ATRewardVideoAd? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun isSupported(): Boolean = AppConfig.instance.config().adOpen

    fun getNativeId(): String? = AppConfig.instance.config().adNative

    fun loadReward() {
        val ctx = activity?.get() ?: context ?: return
        rewardAd = ATRewardVideoAd(ctx, AppConfig.instance.config().adReward).also { it.load() }
    }

    /**
     * Shows the loaded rewarded ad (or a new one) on the activity last set; the callback hears of
     * the reward.
     */
    fun showReward(callback: AdCallback) {
        val host = activity?.get() ?: return
        val ad = rewardAd ?: ATRewardVideoAd(host, AppConfig.instance.config().adReward)
        rewardAd = null
        ad.show(host, object : ATRewardVideoListener {
            override fun onReward(info: ATAdInfo) {
                callback.onReward(info.ecpm)
            }
        })
    }

    companion object {
        val instance = AdManager()
    }
}
