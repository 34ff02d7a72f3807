package app.core.util

import app.core.net.callback.ResultCallback
import app.user.AppConfig
import com.dalritor.entity.Book
import com.dalritor.entity.HomeBookData
import com.google.gson.Gson
import java.io.InputStreamReader

/**
 * The books ship in assets/books.json; the API has no book call.
 */
object BookLoader {
    private var books: List<Book>? = null

    private fun books(): List<Book> {
        return books ?: InputStreamReader(AppConfig.instance.context.assets.open("books.json"), Charsets.UTF_8).use {
            Gson().fromJson(it, Array<Book>::class.java).toList()
        }.also { books = it }
    }

    /**
     * Answers the books whose category has the given title.
     */
    fun loadBooks(type: String?, callback: ResultCallback<in List<Book>>) {
        val books = try {
            books()
        } catch (e: Exception) {
            callback.onError(-1, e.message ?: "")
            return
        }
        callback.onSuccess(books.filter { book -> book.category?.any { it.title == type } == true })
    }

    /**
     * The home screen's data: every category title of the books, in order of first appearance.
     */
    fun homeData(): HomeBookData {
        val data = HomeBookData()
        data.cateLabel = books().flatMap { it.category.orEmpty() }.mapNotNull { it.title }.distinct()
        return data
    }
}
