/*
 * Keeps its own copy of the page list and feeds each page to a subclass: onCreateViewHolder
 * inflates the layout getLayoutId names for the view type, and onBindViewHolder passes bindData
 * the item, its position and the page count. setData swaps the whole list and redraws every page.
 */
package app.banner.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Banner 适配器: holds the pages BannerViewPager.create hands it; subclasses name the layout and
 * bind each page.
 */
abstract class BannerAdapter<T> : RecyclerView.Adapter<BannerHolder<T>>() {
    private val items = ArrayList<T>()

    abstract fun bindData(holder: BannerHolder<T>, data: T?, position: Int, pageSize: Int)

    abstract fun getLayoutId(viewType: Int): Int

    fun setData(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerHolder<T> {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        return BannerHolder(view)
    }

    override fun onBindViewHolder(holder: BannerHolder<T>, position: Int) {
        // getOrNull gives bindData a null item instead of throwing when the position lies past the
        // list.
        bindData(holder, items.getOrNull(position), position, items.size)
    }

    override fun getItemCount(): Int = items.size
}
