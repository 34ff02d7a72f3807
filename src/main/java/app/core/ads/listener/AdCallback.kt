package app.core.ads.listener

interface AdCallback {
    /** The user watched the ad through; ecpm is what the showing earned. */
    fun onReward(ecpm: Double)
}
