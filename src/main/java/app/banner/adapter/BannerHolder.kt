package app.banner.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One banner page, inflated by BannerAdapter.
 */
class BannerHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun <V : View> findView(id: Int): V = itemView.findViewById(id)
}
