package com.anythink.nativead.api

// Stand-in for the ad network's ATNativeAdView, which is not served: the container a native ad is
// put into.

import android.content.Context
import android.widget.FrameLayout

class ATNativeAdView(context: Context) : FrameLayout(context)
