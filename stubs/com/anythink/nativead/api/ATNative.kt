package com.anythink.nativead.api

// Stand-in for the ad network's ATNative loader, which is not served. The ad service is not
// rebuilt: a request answers later on the main looper with a placeholder ad, or with a failure
// when the placement id is blank.

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.anythink.core.api.AdError

class ATNative(
    private val context: Context,
    private val placementId: String?,
    private val listener: ATNativeNetworkListener
) {
    private var localExtra: Map<String, Any?> = emptyMap()
    private var nativeAd: NativeAd? = null

    fun setLocalExtra(extra: Map<String, Any?>) {
        localExtra = HashMap(extra)
    }

    fun makeAdRequest() {
        Handler(Looper.getMainLooper()).post {
            if (placementId.isNullOrBlank()) {
                listener.onNativeAdLoadFail(AdError("-1", "placement id is blank"))
            } else {
                nativeAd = NativeAd(context, localExtra)
                listener.onNativeAdLoaded()
            }
        }
    }

    fun getNativeAd(): NativeAd? = nativeAd
}
