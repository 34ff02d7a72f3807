package com.anythink.nativead.api

// Stand-in for the ad network's ATNativePrepareExInfo, which is not served; the placeholder ad
// needs no extra prepare info, so it is empty.

class ATNativePrepareExInfo
