/*
 * A ConstraintLayout that loads one AnyThink native ad into itself and destroys it on detach.
 * loadAd checks ad support, develop mode and a non-empty placement id; on the first failure it
 * logs the matching config message and returns. Otherwise it requests an ad with width and height
 * extras, and the view acts as its own load listener. onNativeAdLoaded takes only the first ad,
 * replaces the inflated layout with an ATNativeAdView pinned to the top, renders express ads and
 * prepares the view.
 */
package com.dalritor.ads.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.NativeAd
import com.superiority.harden.shallow.R
import app.core.ads.AdManager
import app.core.ads.listener.AdCallback
import app.user.AppConfig
import app.core.util.AppLogger
import app.core.util.ScreenUtils
import app.core.util.TextUtils

//混合模式
class AdExpress @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    ConstraintLayout(
        context, attrs, defStyleAttr
    ), ATNativeNetworkListener {
    private var atNative: ATNative? = null
    /**
     * Set once on the first successful load; while it is non-null, later load callbacks are
     * ignored.
     */
    private var nativeAd: NativeAd? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_express, this)
    }

    /**
     * A screenHeight of 0 or below means wrap-content height; the width defaults to the screen
     * width.
     */
    fun loadAd(
        screenWidth: Int = ScreenUtils.screenWidth(),
        screenHeight: Int = 0,
        callback: AdCallback? = null
    ) {
        val appConfig = AppConfig.instance.config()
        if (!AdManager.instance.isSupported()) {
            logEvent(appConfig.adSupport)
            return
        }
        if (AppConfig.instance.isDevelop()) {
            logEvent(appConfig.adDevelop)
            return
        }
        val placementId: String? = AdManager.instance.getNativeId()
        if (TextUtils.isEmpty(placementId)) {
            logEvent(appConfig.adEmpty)
            return
        }
        val localExtra: MutableMap<String, Any?> = HashMap()
        // Height falls back to WRAP_CONTENT, e.g. loadAd(1080) sends key_width 1080 and key_height
        // WRAP_CONTENT (-2).
        localExtra.put("gdtad_height", ViewGroup.LayoutParams.WRAP_CONTENT)
        localExtra.put("key_width", screenWidth)
        localExtra.put(
            "key_height",
            if (screenHeight <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else screenHeight
        )
        // Each call builds a new ATNative with this view as listener, replacing the previous one
        // in atNative.
        atNative = ATNative(context, placementId, this)
        atNative?.setLocalExtra(localExtra)
        atNative?.makeAdRequest()
    }

    private fun logEvent(msg: String?) {
        AppLogger.i("Express：$msg")
    }

    fun destroyAd() {
        nativeAd?.destory()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroyAd()
    }

    override fun onNativeAdLoadFail(adError: AdError?) {
        logEvent(adError?.getFullErrorInfo())
    }

    override fun onNativeAdLoaded() {
        if (nativeAd == null) {
            // Clears the layout inflated in init so that only the ad view remains.
            removeAllViews()
            nativeAd = atNative?.getNativeAd()
            if (nativeAd != null) {
                // The impression is tracked manually as soon as the ad is obtained, before the
                // view is rendered or prepared.
                nativeAd?.manualImpressionTrack()
                val nativeAdView = ATNativeAdView(context)
                val prepareInfo = ATNativePrepareExInfo()
                addView(nativeAdView)
                val layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.topToTop = LayoutParams.PARENT_ID
                layoutParams.leftToLeft = LayoutParams.PARENT_ID
                layoutParams.rightToRight = LayoutParams.PARENT_ID
                nativeAdView.layoutParams = layoutParams
                // Only express ads are rendered into the container; every ad is then prepared
                // against the same view.
                if (nativeAd?.isNativeExpress() ?: false) {
                    nativeAd?.renderAdContainer(nativeAdView, null)
                }
                nativeAd?.prepare(nativeAdView, prepareInfo)
                nativeAd?.setDislikeCallbackListener(object : ATNativeDislikeListener() {
                    override fun onAdCloseButtonClick(view: ATNativeAdView, atAdInfo: ATAdInfo) {
                        logEvent("close")
                    }
                })
            } else {
                logEvent("unknown")
            }
        }
    }
}
