/*
 * A bottom dialog that lists a book's chapters, followed by one extra entry, and scrolls to the
 * current chapter. showChapters stores the caller's listener and fills the list. On a tap it
 * copies that listener, dismisses the dialog (which clears the field), and reports the choice 350
 * ms later through the copy.
 */
package com.dalritor.ui.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.superiority.harden.shallow.R
import com.dalritor.base.BaseDialog
import com.dalritor.entity.Chapter
import com.dalritor.ui.widgets.ListLayoutManager
import app.core.listener.ChapterSelectListener
import app.user.AppConfig
import app.core.ui.adapter.ChapterAdapter
import app.core.util.DelayRunner
import app.core.util.ScreenUtils
import app.core.util.Utils

class ChapterDialog(context: Context) : BaseDialog(context, R.style.Dialog_Bottom) {
    var listener: ChapterSelectListener<Chapter>? = null

    override fun getLayoutId(): Int = R.layout.dialog_chapter

    override fun dismiss() {
        super.dismiss()
        // Clearing the field here keeps the listener from being held after the dialog closes,
        // which is why the click handler copies it first.
        listener = null
    }

    override fun setupView() {
        setGravity(Gravity.BOTTOM, 0)
    }

    fun showChapters(list: List<Chapter>?, id: String?, cover: String?, selectListener: ChapterSelectListener<Chapter>?) {
        // A null list leaves the dialog's views and the previous listener untouched.
        if (list == null) return

        listener = selectListener

        val titleView = findViewById<TextView>(R.id.dialogTitle)
        if (titleView != null) titleView.setText("目录")

        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        val lp = recycler?.layoutParams
        // Two thirds of the screen height, divided first: 2400 px gives 2400 / 3 * 2 = 1600.
        if (lp != null) lp.height = ScreenUtils.screenHeight() / 3 * 2

        // 创建自定义LayoutManager
        val customLayoutManager = ListLayoutManager(hostContext, RecyclerView.VERTICAL, false)
        recycler?.layoutManager = customLayoutManager

        val adapter = ChapterAdapter(id)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Must be read before dismiss() sets listener to null.
            val tempListener = listener
            dismiss()
            DelayRunner.postDelayed({
                tempListener?.onSelect(item, null, position)
            }, 350L)
        }
        recycler?.adapter = adapter

        val items: MutableList<Chapter> = ArrayList()
        items.addAll(list)

        // The trailing entry uses itemCategory 1 and carries the cover and the bookMore2 text.
        // Because it is added last, its position equals list.size and chapter positions are not
        // shifted.
        val extra = Chapter()
        extra.cover = cover
        extra.name = AppConfig.instance.appJson().bookMore2
        extra.itemCategory = 1
        items.add(extra)

        adapter.setList(items)

        // 滚动到当前章节位置
        val currentIndex = Utils.indexOf(list, Utils.toKey(id))
        customLayoutManager.smoothScrollToPosition(recycler, null, currentIndex)
    }
}
