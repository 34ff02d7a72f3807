// Stand-in for the ad network's rewarded-ad listener, which is not served (see ATRewardVideoAd).
package com.anythink.rewardvideo.api

import com.anythink.core.api.ATAdInfo

interface ATRewardVideoListener {
    fun onReward(info: ATAdInfo)
}
