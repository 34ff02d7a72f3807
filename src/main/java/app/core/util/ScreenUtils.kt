/*
 * Reads the system display metrics for screen size and converts dp to pixels.
 */
package app.core.util

import android.content.res.Resources

object ScreenUtils {
    private val metrics get() = Resources.getSystem().displayMetrics

    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform has no status_bar_height dimen.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0,
     * which truncates to 28.
     */
    fun dpToPx(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    fun screenWidth(): Int = metrics.widthPixels

    fun screenHeight(): Int = metrics.heightPixels
}
