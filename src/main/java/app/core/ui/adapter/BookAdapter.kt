/*
 * Shows books on item_book rows, with the title as text and the cover loaded through ImageLoader;
 * the click listener is wrapped so it receives the book at the clicked position.
 */
package app.core.ui.adapter

import android.widget.ImageView
import app.core.listener.ItemClickListener
import app.core.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritor.entity.Book
import com.superiority.harden.shallow.R

class BookAdapter(data: MutableList<Book>? = null) : BaseQuickAdapter<Book, BaseViewHolder>(R.layout.item_book, data) {
    override fun convert(holder: BaseViewHolder, item: Book) {
        holder.setText(R.id.itemTitle, item.title)
        ImageLoader.load(holder.getView<ImageView>(R.id.itemCover), item.cover)
    }

    fun setBooks(books: List<Book>?) {
        setList(books)
    }

    fun setItemClickListener(listener: ItemClickListener<Book>?) {
        // A null listener still installs a handler, one that does nothing.
        setOnItemClickListener { _, view, position -> listener?.onItemClick(getItem(position), view, position) }
    }

    /**
     * Null for a position outside the list, instead of an exception.
     */
    fun imageAt(position: Int): String? = getItemOrNull(position)?.cover
}
