/*
 * Builds a category header made of a horizontal tab strip, a book gallery and a blurred
 * background. setData() fills the tabs and loads the books of the current category. Tapping a tab
 * loads the books of that category, and this view is the callback for every load. Both a
 * successful load and a gallery selection change reload the background from the selected book's
 * image. Detaching from the window releases the tab adapter and the background bitmap.
 */
package com.dalritor.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.listener.ItemClickListener
import app.core.net.callback.ResultCallback
import app.core.ui.adapter.BookAdapter
import app.core.ui.adapter.TabAdapter
import app.core.util.BookLoader
import app.core.util.BookOpener
import app.core.util.ImageLoader
import app.core.util.ScreenUtils
import com.gallery.view.GalleryRecyclerView
import com.superiority.harden.shallow.R
import com.dalritor.entity.Book
import com.dalritor.entity.HomeBookData

/**
 * 用途：封装内容切换与模糊背景处理
 */
class BookCategory(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr), ItemClickListener<Book>, ResultCallback<List<Book>?> {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val gallery: GalleryRecyclerView?
    private val blurView: ImageView?
    private val bookAdapter: BookAdapter?
    private var tabAdapter: TabAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_book_category, this)
        // Sizes a spacer to the status bar height so the content starts below it.
        findViewById<View>(R.id.statusBar).layoutParams.height = ScreenUtils.getStatusBarHeight() // 状态栏占位高度

        // 初始化导航条
        val navbar = findViewById<RecyclerView>(R.id.tabView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        // Each tab tap starts a new load for that category, and onSuccess() replaces the gallery's
        // list.
        tabAdapter = TabAdapter(object : ItemClickListener<String?> {
            override fun onItemClick(category: String?, view: View?, position: Int) {
                BookLoader.loadBooks(category, this@BookCategory)
            }
        })
        navbar?.adapter = tabAdapter // 设置导航条适配器

        // 初始化图库
        gallery = findViewById(R.id.gallery)
        gallery?.setGreyItem(false)
        gallery?.setAlphaItem(true)
        gallery?.d()
        // A selection change only swaps the background; the book list stays the same.
        gallery?.setOnItemSelectedListener { selectedIndex -> loadBlurBackground(selectedIndex) } // 设置选择监听器
        bookAdapter = BookAdapter(null)
        gallery?.adapter = bookAdapter // 设置适配器
        bookAdapter?.setItemClickListener(this) // 设置点击监听器
        blurView = findViewById(R.id.blurView)
    }

    /**
     * 释放资源
     */
    fun releaseResources() {
        // The drawable is detached from blurView before its bitmap is recycled. The finally block
        // runs gallery?.c() even if an earlier step throws.
        try {
            tabAdapter?.release()

            val drawable = blurView?.drawable
            blurView?.setImageDrawable(null)
            blurView?.setImageBitmap(null)
            if (drawable is BitmapDrawable) {
                drawable.bitmap?.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            gallery?.c()
        }
    }

    /**
     * 列表项点击，仅当点击的是当前选中项时打开书籍
     */
    override fun onItemClick(book: Book?, view: View?, position: Int) {
        // A tap on an item that is not the selected one does nothing, so an item is opened by
        // tapping it while it is selected.
        if (gallery?.selectedPosition == position) {
            BookOpener.open(context, book)
        }
    }

    override fun onSuccess(books: List<Book>?) {
        bookAdapter?.setBooks(books) // 更新书籍数据
        // Uses the gallery's current selection, or 0 when there is no gallery, to load the
        // background for the new list.
        loadBlurBackground(gallery?.selectedPosition ?: 0) // 加载当前选中项的背景
    }

    /**
     * Load errors are ignored, so the previous list stays on screen.
     */
    override fun onError(code: Int, error: String) {
    }

    /**
     * 加载模糊背景图
     */
    private fun loadBlurBackground(position: Int) {
        // The image of the book at this position in the adapter is loaded as a bitmap, and that
        // bitmap is passed on to blurView with 600.
        ImageLoader.loadBitmap(context, bookAdapter?.imageAt(position), object : ResultCallback<Bitmap> {
            override fun onSuccess(data: Bitmap) {
                d.g.a.a.b(blurView, data, 600)
            }

            override fun onError(code: Int, error: String) {
            }
        })
    }

    /**
     * Detached 时释放资源
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the tab adapter and the background bitmap as soon as the view leaves the window.
        releaseResources()
    }

    /**
     * 设置界面数据
     */
    fun setData(item: HomeBookData?) {
        gallery?.c()
        // The tabs are set before the load so that currentCategory() is taken from the new labels.
        tabAdapter?.setList(item?.cateLabel)
        BookLoader.loadBooks(tabAdapter?.currentCategory(), this)
    }

}
