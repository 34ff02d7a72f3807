package app.core.util

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import java.util.Locale
import kotlin.random.Random

object NumberUtils {
    private val NUMBER = Regex("\\d+")

    /** A random number from min to max, both included. */
    fun randomInt(min: Int, max: Int): Int = Random.nextInt(min, max + 1)

    fun toInt(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0

    /** A limited package is flagged "1": it gets no popups and no unlocks. */
    fun isLimitPackage(value: String?): Boolean = toInt(value) == 1

    fun isImageUrl(url: String?): Boolean = extension(url) in listOf("jpg", "jpeg", "png", "webp")

    fun isGifUrl(url: String?): Boolean = extension(url) == "gif"

    private fun extension(url: String?): String =
        url?.substringBefore('?')?.substringAfterLast('.', "")?.lowercase(Locale.ROOT) ?: ""

    /**
     * A tip text with each number in it set off in bold red.
     */
    fun styleNumbers(text: String?): CharSequence {
        val styled = SpannableString(text ?: "")
        NUMBER.findAll(styled).forEach {
            val end = it.range.last + 1
            styled.setSpan(ForegroundColorSpan(Color.parseColor("#FF3B30")), it.range.first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            styled.setSpan(StyleSpan(Typeface.BOLD), it.range.first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return styled
    }
}
