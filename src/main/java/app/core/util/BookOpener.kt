package app.core.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.core.listener.ChapterSelectListener
import com.dalritor.entity.Book
import com.dalritor.entity.Chapter
import com.dalritor.ui.dialog.ChapterDialog
import com.dalritor.ui.dialog.MoreChapterDialog

/**
 * Opens a book at its chapter list. A chosen chapter becomes the book's current one; the "more"
 * entry at the end opens the more-chapters dialog.
 */
object BookOpener {
    fun open(context: Context, book: Book?) {
        if (book == null) return
        val key = "chapter_${book.id}"
        val dialog = ChapterDialog(context)
        dialog.show()
        dialog.showChapters(book.chapters, Prefs.getString(key), book.cover, object : ChapterSelectListener<Chapter> {
            override fun onSelect(item: Chapter?, view: View?, position: Int) {
                if (item?.itemCategory == 1) {
                    MoreChapterDialog(context).showBook(book)
                } else {
                    Prefs.putString(key, item?.id)
                }
            }
        })
    }

    fun openWithCover(context: Context, book: Book?, cover: ImageView?) {
        open(context, book)
    }
}
