package com.anythink.nativead.api

// Stand-in for the ad network's NativeAd, which is not served. The ad service is not rebuilt: the
// ad is a placeholder, a TextView reading 广告 on a solid background with a close control, sized
// from the local extras key_width/key_height.

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.core.api.ATAdInfo

class NativeAd(private val context: Context, private val localExtra: Map<String, Any?>) {

    private var adView: View? = null
    private var closeView: View? = null
    private var dislikeListener: ATNativeDislikeListener? = null

    fun manualImpressionTrack() {
        Log.i(TAG, "impression")
    }

    /** The placeholder is always rendered by renderAdContainer. */
    fun isNativeExpress(): Boolean = true

    /** Puts the placeholder into [container]; the placeholder has no use for a self-rendered view. */
    fun renderAdContainer(container: ATNativeAdView, selfRenderView: View?) {
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val label = TextView(context).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        val close = TextView(context).apply {
            text = "×"
            setTextColor(Color.WHITE)
            setPadding(padding / 2, 0, padding / 2, 0)
        }
        val ad = FrameLayout(context).apply {
            setBackgroundColor(Color.GRAY)
            addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
        container.removeAllViews()
        container.addView(ad, FrameLayout.LayoutParams(size("key_width"), size("key_height")))
        adView = ad
        closeView = close
    }

    /** Wires the placeholder's close control to the dislike listener. */
    fun prepare(container: ATNativeAdView, info: ATNativePrepareExInfo) {
        // A placeholder earns nothing, so its eCPM is 0.
        closeView?.setOnClickListener { dislikeListener?.onAdCloseButtonClick(container, ATAdInfo(0.0)) }
    }

    fun setDislikeCallbackListener(listener: ATNativeDislikeListener) {
        dislikeListener = listener
    }

    fun destory() {
        (adView?.parent as? ViewGroup)?.removeView(adView)
        adView = null
        closeView = null
        dislikeListener = null
    }

    // A width or height in pixels, or a LayoutParams constant; anything else wraps the content.
    private fun size(key: String): Int = (localExtra[key] as? Int) ?: ViewGroup.LayoutParams.WRAP_CONTENT

    companion object {
        private const val TAG = "NativeAd"
    }
}
