// Stand-in for the ad network's rewarded video ad, which is not served. It plays a placeholder:
// a full-screen "广告" page for PLAY_MILLIS, then grants the reward. A placeholder earns nothing,
// so its eCPM is 0.
package com.anythink.rewardvideo.api

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import com.anythink.core.api.ATAdInfo

class ATRewardVideoAd(private val context: Context, private val placementId: String?) {
    fun load() {
        Log.i(TAG, "load $placementId")
    }

    fun show(activity: Activity, listener: ATRewardVideoListener) {
        val page = TextView(activity)
        page.text = "广告"
        page.textSize = 32f
        page.gravity = Gravity.CENTER
        page.setTextColor(Color.WHITE)
        page.setBackgroundColor(Color.DKGRAY)
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(page)
        dialog.setCancelable(false)
        dialog.show()
        Handler(Looper.getMainLooper()).postDelayed({
            dialog.dismiss()
            listener.onReward(ATAdInfo(0.0))
        }, PLAY_MILLIS)
    }

    companion object {
        private const val TAG = "ATRewardStub"
        const val PLAY_MILLIS = 3000L
    }
}
