/*
 * Tests the dialog that sells extra chapters of one book, with BillingService answering each
 * purchase as paid or not as told. dialog() saves a user, takes the first book of one category and
 * shows it. unlock() taps the button and returns its caption after 10 ms. The @After resets
 * billing to unpaid so that a paid answer does not carry into the next case.
 */
package com.dalritor

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.core.util.BookLoader
import app.net.HostConfig
import app.user.UserManager
import com.billing.BillingService
import com.dalritor.entity.Book
import com.dalritor.ui.dialog.MoreChapterDialog
import com.superiority.harden.shallow.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.ApiServer

@RunWith(RobolectricTestRunner::class)
class MoreChapterTest {
    private fun dialog(): MoreChapterDialog {
        saveUser()
        var book: Book? = null
        BookLoader.loadBooks("热血", object : app.core.net.callback.ResultCallback<List<Book>> {
            // The book is used right after loadBooks returns, so this callback has to have run by
            // then.
            override fun onSuccess(data: List<Book>?) { book = data!![0] }
            override fun onError(code: Int, error: String) {}
        })
        val dialog = MoreChapterDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        dialog.showBook(book)
        return dialog
    }

    private fun MoreChapterDialog.unlock(): String {
        findViewById<View>(R.id.btnUnlock).performClick()
        idleFor(10)
        return findViewById<TextView>(R.id.btnUnlock).text.toString()
    }

    @After
    fun unpaid() = BillingService.answerPaid(false)

    @Test
    fun unpaidPurchaseShowsErrorAndCountsNothing() {
        val dialog = dialog()
        // The caption still counts 0 of 10 after an unpaid answer.
        assertEquals("共10章可解锁，已解锁 0/10", dialog.unlock())
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
        assertEquals(0, UserManager.getMoreBookCount("b1"))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun paidPurchasesCountUpToTheLimitThenClose() {
        val server = ApiServer().start()
        try {
            val dialog = dialog()
            HostConfig.getInstance().setHost("127.0.0.1:18080")
            BillingService.answerPaid(true)
            assertEquals("共10章可解锁，已解锁 1/10", dialog.unlock())
            // Nine more paid taps reach 10 of 10, and the last one closes the dialog with a toast.
            repeat(9) { dialog.unlock() }
            assertEquals(10, UserManager.getMoreBookCount("b1"))
            assertFalse(dialog.isShowing)
            assertEquals("已解锁全部章节", ShadowToast.getTextOfLatestToast())
            idleUntil { server.reports.isNotEmpty() }
            // Ten purchases were made, yet by the time the first report arrives it is the only
            // one, with event more.
            assertEquals("more", server.reports.single()["event_name"])
        } finally {
            server.stop()
        }
    }
}
