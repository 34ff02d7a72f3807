/*
 * Tracks one selected position and highlights it through the row's selected state; a click moves
 * the selection, redraws every row and then calls the listener.
 */
package app.core.ui.adapter

import app.core.listener.ItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.superiority.harden.shallow.R

/**
 * Category tabs; a click selects the tab and tells the listener.
 */
class TabAdapter(private var listener: ItemClickListener<String?>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tab) {
    /**
     * Index of the highlighted tab; it starts at 0 and goes back to 0 whenever setList installs a
     * new list.
     */
    private var selected = 0

    init {
        setOnItemClickListener { _, view, position ->
            selected = position
            notifyDataSetChanged()
            listener?.onItemClick(getItem(position), view, position)
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tabTitle, item)
        holder.itemView.isSelected = holder.bindingAdapterPosition == selected
    }

    override fun setList(list: Collection<String>?) {
        // Resetting before super.setList means the first tab of the new list is drawn as selected.
        selected = 0
        super.setList(list)
    }

    /**
     * Null when the list is empty.
     */
    fun currentCategory(): String? = getItemOrNull(selected)

    /**
     * After this, clicks only move the selection.
     */
    fun release() {
        listener = null
    }
}
