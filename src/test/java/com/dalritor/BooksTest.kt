/*
 * Exercises the book screens: the main screen's tab and gallery lists, a book album card, the
 * previous and next bar, the list of books of one type, and the chapter dialog that remembers a
 * chapter for each book. Most cases start from main(), so the dialogs checked are ones the book
 * code opened. The dialog is found through Robolectric's latest-dialog record.
 */
package com.dalritor

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.listener.ItemClickListener
import app.core.ui.adapter.BookAdapter
import app.core.ui.adapter.ChapterAdapter
import app.core.util.BookOpener
import app.core.util.Prefs
import com.dalritor.entity.Book
import com.dalritor.ui.activity.MainActivity
import com.dalritor.ui.activity.TypeBookActivity
import com.dalritor.ui.dialog.ChapterDialog
import com.dalritor.ui.dialog.MoreChapterDialog
import com.dalritor.ui.widgets.BookAlbum
import com.dalritor.ui.widgets.BookNext
import com.superiority.harden.shallow.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BooksTest {
    private fun main(): MainActivity {
        // A limit of 0 is the case in which no VIP dialog shows, so it cannot become the latest
        // dialog here.
        saveUser(limit = "0")
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun RecyclerView.clickAt(position: Int) {
        // Unspecified measure specs and a fixed 1000 by 2000 layout make the RecyclerView bind its
        // rows. Before layout, findViewHolderForAdapterPosition returns null for every position.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The cast throws if the latest dialog is not a ChapterDialog, which fails the case.
     */
    private fun chapters(): ChapterDialog = ShadowDialog.getLatestDialog() as ChapterDialog

    @Test
    fun tabClickReloadsGalleryAndOnlySelectedBookOpens() {
        val main = main()
        main.findViewById<RecyclerView>(R.id.tabView).clickAt(2)
        val gallery = main.findViewById<RecyclerView>(R.id.gallery)
        val books = (gallery.adapter as BookAdapter).data
        // Clicking the third tab refills the gallery in place with that category's two books, in
        // this order.
        assertEquals(listOf("雾港谜案", "午夜列车"), books.map { it.title })
        gallery.clickAt(1)
        // The second book opens no dialog at all, while the first opens a chapter list of six
        // rows.
        assertEquals(null, ShadowDialog.getLatestDialog())
        gallery.clickAt(0)
        assertEquals(6, chapters().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun albumShowsBookAndOpensIt() {
        val host = main()
        val book = (host.findViewById<RecyclerView>(R.id.gallery).adapter as BookAdapter).data[0]
        val album = BookAlbum(host, true)
        album.bindBook(book, true)
        assertEquals("星火少年", album.findViewById<TextView>(R.id.bookTitle).text.toString())
        // The expected category text ends with a space and is compared as it is.
        assertEquals("热血 ", album.findViewById<TextView>(R.id.bookCategory).text.toString())
        // The status badge is identified by the mipmap resource its drawable was created from.
        assertEquals(R.mipmap.img_1763626809345_4, shadowOf(album.findViewById<ImageView>(R.id.bookStatus).drawable).createdFromResId)
        // A click on the album view itself, not on a child, opens the chapter dialog for the bound
        // book.
        album.performClick()
        assertTrue(chapters().isShowing)
    }

    @Test
    fun nextBarTellsButtonsApartAndDropsRequestsWhileAnimating() {
        val clicks = mutableListOf<String>()
        val bar = BookNext(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
        bar.setItemClickListener(object : ItemClickListener<Boolean> {
            override fun onItemClick(item: Boolean?, view: View?, position: Int) { clicks.add("$item$position") }
        })
        assertEquals("上一章", bar.findViewById<TextView>(R.id.btnLast).text.toString())
        bar.findViewById<View>(R.id.btnLast).performClick()
        bar.findViewById<View>(R.id.btnNext).performClick()
        // Each click reports the item and the position: last gives false and 0, next gives true
        // and 1.
        assertEquals(listOf("false0", "true1"), clicks)
        bar.animateVisibility(true)
        // A hide asked for while the show animation still runs is dropped, so the bar stays shown.
        // After 300 ms the same request is honoured.
        bar.animateVisibility(false)
        assertTrue(bar.isShown)
        idleFor(300)
        bar.animateVisibility(false)
        assertFalse(bar.isShown)
    }

    @Test
    fun booksOfATypeListAndGoBack() {
        // The type extra picks the category. The toolbar shows it as its title, and the list holds
        // that category's two books.
        val intent = android.content.Intent().putExtra("type", "恋爱")
        val activity = Robolectric.buildActivity(TypeBookActivity::class.java, intent).setup().get()
        assertEquals("恋爱", activity.findViewById<TextView>(R.id.toolsTitle).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // The toolbar's back tap finishes the activity.
        activity.findViewById<View>(R.id.toolsBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun chapterListMarksCurrentEndsWithMoreAndSelectsAfterDelay() {
        val host = main()
        val book: Book = (host.findViewById<RecyclerView>(R.id.gallery).adapter as BookAdapter).data[0]
        // Saves b1c3 as the chapter last read, under this book's key, so that the dialog opens
        // marking it.
        Prefs.putString("chapter_b1", "b1c3")
        BookOpener.open(host, book)
        val list = chapters().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as ChapterAdapter
        // The rows end with one of category 1 that stands apart from the chapter rows.
        assertEquals(1, adapter.data.last().itemCategory)
        assertEquals("更多章节", adapter.data.last().name)
        list.measure(0, 0)
        // Sizing the list to two rows means it has to scroll before position 2 can be fully in
        // view.
        list.layout(0, 0, 1000, list.getChildAt(0).height * 2)
        idleFor(1000)
        // After a second the list has scrolled so that the saved chapter, at position 2, is the
        // first fully visible row and is selected, while row 3 is not.
        assertEquals(2, (list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        assertTrue(list.findViewHolderForAdapterPosition(2)!!.itemView.isSelected)
        assertFalse(list.findViewHolderForAdapterPosition(3)!!.itemView.isSelected)
        // Tapping row 3 closes the dialog at once, but the saved chapter changes from b1c3 to b1c4
        // only after another 350 ms.
        list.clickAt(3)
        assertFalse(chapters().isShowing)
        assertEquals("b1c3", Prefs.getString("chapter_b1"))
        idleFor(350)
        assertEquals("b1c4", Prefs.getString("chapter_b1"))
        BookOpener.open(host, book)
        // With six rows, position 5 is the last row. Tapping it opens MoreChapterDialog after the
        // same delay.
        chapters().findViewById<RecyclerView>(R.id.recyclerView).clickAt(5)
        idleFor(350)
        assertTrue(ShadowDialog.getLatestDialog() is MoreChapterDialog)
    }
}
