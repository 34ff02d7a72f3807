package app.core.ui.adapter

import android.widget.ImageView
import app.core.util.ImageLoader
import app.core.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritor.entity.Chapter
import com.superiority.harden.shallow.R

/**
 * Chapter rows, the one with currentId marked; an entry of itemCategory 1 is the "more" row with
 * its cover.
 */
class ChapterAdapter(private val currentId: String?) : BaseQuickAdapter<Chapter, BaseViewHolder>(R.layout.item_chapter) {
    override fun convert(holder: BaseViewHolder, item: Chapter) {
        val more = item.itemCategory == 1
        holder.setText(R.id.chapterName, item.name)
        holder.setGone(R.id.chapterCover, !more)
        holder.itemView.isSelected = !more && Utils.toKey(item.id) == Utils.toKey(currentId)
        if (more) ImageLoader.load(holder.getView<ImageView>(R.id.chapterCover), item.cover)
    }
}
