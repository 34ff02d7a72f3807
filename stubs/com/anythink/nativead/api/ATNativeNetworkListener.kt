package com.anythink.nativead.api

// Stand-in for the ad network's ATNativeNetworkListener, which is not served: ATNative's load result.

import com.anythink.core.api.AdError

interface ATNativeNetworkListener {
    fun onNativeAdLoaded()

    fun onNativeAdLoadFail(adError: AdError?)
}
