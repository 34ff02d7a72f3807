package app.core.util

import android.content.Context
import android.widget.ImageView
import com.dalritor.entity.Book
import com.dalritor.entity.Chapter

object Utils {
    fun loadCover(context: Context, book: Book, view: ImageView?) {
        ImageLoader.load(view, book.cover)
    }

    fun toKey(id: String?): String = id?.trim() ?: ""

    /**
     * The position of the chapter with that key, the first one when none has it.
     */
    fun indexOf(list: List<Chapter>, key: String): Int {
        return list.indexOfFirst { toKey(it.id) == key }.coerceAtLeast(0)
    }
}
