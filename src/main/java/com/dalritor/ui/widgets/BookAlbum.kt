/*
 * Shows one book as a card inflated from either an animated or a non-animated layout. bindBook()
 * stores the book and fills in the completion badge, title, joined category titles and rounded
 * cover. A click on the card hands the stored book and the card's cover view to BookOpener.
 */
package com.dalritor.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.util.BookOpener
import app.core.util.ImageLoader
import com.anythink.core.common.ui.component.RoundImageView
import com.superiority.harden.shallow.R
import com.dalritor.entity.Book
import com.dalritor.entity.Category

/**
 * 类型：内容图册
 */
class BookAlbum constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, shutAnimation: Boolean) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The chain ends in the primary constructor. The XML two-argument form passes false for
     * shutAnimation, so the animated layout is used there.
     */
    constructor(context: Context, shutAnimation: Boolean) : this(context, null, shutAnimation)
    constructor(context: Context, attrs: AttributeSet?, shutAnimation: Boolean) : this(context, attrs, 0, shutAnimation)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, false)

    var book: Book? = null

    /**
     * The book is read from the view when the click happens, so it is the book bound last, or null
     * if none was bound.
     */
    companion object {
        // 使用工具类开启书籍
        private fun openBook(context: Context, view: BookAlbum, listItemView: View) {
            BookOpener.openWithCover(context, view.book, listItemView.findViewById<ImageView>(R.id.bookCover)) // 传入封面视图
        }
    }

    init {
        LayoutInflater.from(context).inflate(
            if (shutAnimation) R.layout.widget_book_album_no_animation
            else R.layout.widget_book_album, this
        )
        // Both the view argument and the list-item argument are this card, so the cover is found
        // in the card itself.
        setOnClickListener {
            openBook(context, this, this)
        }
    }

    /**
     * 拼接分类标题，以空格分隔
     */
    private fun joinCategoryTitles(cats: List<Category>?): String {
        // Each title is followed by a space, so "A" and "B" give "A B "; a null or empty list
        // gives "".
        var labels = ""
        cats?.forEach {
            labels = StringBuilder().append(labels).append(it.title).append(" ").toString()
        }
        return labels
    }

    /**
     * 数据绑定
     * completed: 完结状态
     */
    fun bindBook(book: Book?, completed: Boolean = false) {
        this.book = book
        // Runs even for a null book, clearing the badge when completed is false.
        findViewById<ImageView>(R.id.bookStatus).setImageResource(if (completed) R.mipmap.img_1763626809345_4 else 0)
        // With a null book, the title, category and cover from an earlier bind stay on screen.
        book?.run {
            findViewById<TextView>(R.id.bookTitle).text = title
            findViewById<TextView>(R.id.bookCategory).text = joinCategoryTitles(category)

            findViewById<RoundImageView>(R.id.bookCover).let {
                it.setNeedRadiu(true)
                it.setRadiusInDip(6)
                ImageLoader.load(it, cover)
            }
        }
    }

}
