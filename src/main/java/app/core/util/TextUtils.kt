/*
 * Null-safe emptiness checks, where null counts as empty.
 */
package app.core.util

object TextUtils {
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)
}
