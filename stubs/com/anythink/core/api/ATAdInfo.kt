package com.anythink.core.api

// Stand-in for the ad network's ATAdInfo, which is not served: what an ad earned, in eCPM.

class ATAdInfo(val ecpm: Double)
