package app.core.stats

import app.user.AppConfig

/**
 * Counts a showing of a VIP dialog in the analytics, beside the "unlock" event.
 */
object StatsTracker {
    fun track() {
        AppConfig.instance.trackEvent("vip", "show")
    }
}
