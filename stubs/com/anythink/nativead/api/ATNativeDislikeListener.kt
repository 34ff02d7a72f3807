package com.anythink.nativead.api

// Stand-in for the ad network's ATNativeDislikeListener, which is not served: told when the close
// control of a native ad is tapped.

import com.anythink.core.api.ATAdInfo

abstract class ATNativeDislikeListener {
    abstract fun onAdCloseButtonClick(view: ATNativeAdView, atAdInfo: ATAdInfo)
}
