package app.core.util

import app.net.ApiRepository

/**
 * Reports an app event to the server.
 */
object EventTracker {
    fun report(eventName: String) {
        ApiRepository.reportEvent(eventName, 0.0, 1, null)
    }
}
