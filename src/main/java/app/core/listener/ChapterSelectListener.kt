/*
 * Hears which chapter row was chosen; item and view may be null.
 */
package app.core.listener

import android.view.View

interface ChapterSelectListener<T> {
    fun onSelect(item: T?, view: View?, position: Int)
}
