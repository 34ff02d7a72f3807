/*
 * Runs the task on the main thread once the delay in milliseconds has passed.
 */
package app.core.util

import android.os.Handler
import android.os.Looper

object DelayRunner {
    fun postDelayed(task: () -> Unit, delayMillis: Long) {
        Handler(Looper.getMainLooper()).postDelayed(task, delayMillis)
    }
}
