/*
 * Writes debug, info and error messages to Logcat under the one tag "App".
 */
package app.core.util

import android.util.Log

object AppLogger {
    private const val TAG = "App"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
