/*
 * Shows a vertical list of books for the category named by the "type" intent extra, which is also
 * the toolbar title. initView builds the toolbar, list and adapter, then asks BookLoader for the
 * books with the activity itself as the callback. onSuccess then replaces the adapter's items, and
 * onError leaves the list unchanged.
 */
package com.dalritor.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.superiority.harden.shallow.R
import com.dalritor.entity.Book
import com.dalritor.ui.widgets.ToolsBar
import app.core.ui.BaseActivity
import app.core.net.callback.ResultCallback
import app.core.ui.adapter.BookAdapter
import app.core.util.BookLoader
import app.core.util.Utils

class TypeBookActivity : BaseActivity(), ResultCallback<List<Book>> {
    /**
     * Nullable because it is only assigned in initView, before the load starts, so onSuccess finds
     * it set.
     */
    var adapter: BookAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_book_type

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()

        val bar = findViewById<ToolsBar>(R.id.toolsBar)
        val type = intent.getStringExtra("type")

        bar.setTitle(type)
        bar.setOnToolsBarListener(object : ToolsBar.OnToolsBarListener {
            override fun onBack() {
                finish()
            }
        })

        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        adapter = BookAdapter().apply {
            // A tap passes that row's Book and its itemCover view to Utils.loadCover; the cast
            // assumes every item in the adapter is a Book.
            setOnItemClickListener { itemAdapter, view, position ->
                Utils.loadCover(this@TypeBookActivity.getContext(), itemAdapter.getItem(position) as Book, view.findViewById(R.id.itemCover))
            }
        }

        recycler.adapter = adapter

        // Called last so that the adapter is already attached when results reach onSuccess.
        BookLoader.loadBooks(type, this)
    }

    override fun onSuccess(data: List<Book>?) {
        adapter?.setList(data)
    }

    override fun onError(code: Int, error: String) {}
}
