/*
 * A centered dialog showing a book's cover, description and a counter of extra-chapter unlocks,
 * with a paid button to unlock one more. showBook records the book id and fills the views. A tap
 * on unlock runs PayManager.purchase, and on success it increments that book's count in
 * UserManager. If UserManager then reports the limit reached, the dialog closes with a success
 * message and a "more" event; otherwise the button text is refreshed. A failed purchase shows the
 * configured error text.
 */
package com.dalritor.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.anythink.core.common.ui.component.RoundImageView
import com.superiority.harden.shallow.R
import com.dalritor.base.BaseDialog
import com.dalritor.entity.Book
import app.core.pay.PayManager
import app.core.pay.result.Outcome
import app.core.pay.result.OutcomeCallback
import app.user.AppConfig
import app.user.UserManager
import app.core.util.EventTracker
import app.core.util.ImageLoader
import app.core.util.ScreenUtils
import app.core.util.SuccessNotifier

class MoreChapterDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    /**
     * Set by showBook and read by the purchase callback, so showBook must run before the unlock
     * button is tapped.
     */
    var bookId: String? = null

    override fun getLayoutId(): Int = R.layout.dialog_more_chapter

    override fun setupView() {
        // 84 dp is converted to pixels and passed to setGravity together with CENTER.
        val inset: Int = ScreenUtils.dpToPx(84f)
        setGravity(Gravity.CENTER, inset)

        findViewById<View>(R.id.btnClose)?.setOnClickListener(this)
        findViewById<View>(R.id.btnUnlock)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.getId()

        if (id == R.id.btnUnlock) {
            PayManager.purchase(context, object : OutcomeCallback {
                override fun onOutcome(outcome: Outcome) {
                    if (outcome.isSuccess) {
                        // The new count comes from the increment's return value, and the limit is
                        // checked by a separate call right after.
                        val count = UserManager.incrementMoreBook(bookId)
                        if (UserManager.isMoreBookLimitReached(bookId)) {
                            dismiss()
                            SuccessNotifier.show(AppConfig.instance.appJson().moreSuccess)
                            EventTracker.report("more")
                            return
                        }
                        val limit = UserManager.getMoreBookLimit()

                        val unlock = findViewById<TextView>(R.id.btnUnlock)
                        // moreStatus is a format pattern filled with limit, count and limit, in
                        // that order; a null pattern yields empty text.
                        unlock?.setText(String.format(AppConfig.instance.appJson().moreStatus ?: "",
                            limit, count, limit))
                    } else {
                        val message = AppConfig.instance.config().superConfig?.error
                        SuccessNotifier.show(message)
                    }
                }
            })
        } else if (id == R.id.btnClose) {
            dismiss()
        }
    }

    fun showBook(book: Book?) {
        // The dialog is shown first and filled afterwards, so bookId is only set once show() has
        // returned.
        super.show()

        bookId = book?.id

        val json = AppConfig.instance.appJson()

        val title = findViewById<TextView>(R.id.subTitle)
        title?.setText(json.moreTitle)

        val limit = UserManager.getMoreBookLimit()
        val unlock = findViewById<TextView>(R.id.btnUnlock)
        // Same arguments as after a purchase, except that the count is read with getMoreBookCount
        // instead of coming from the increment.
        unlock?.setText(String.format(json.moreStatus ?: "", limit,
            UserManager.getMoreBookCount(book?.id), limit))

        val describe = findViewById<TextView>(R.id.describe)
        describe?.setText(book?.describe)

        val cover = findViewById<RoundImageView>(R.id.cover)
        cover?.setNeedRadiu(true)
        cover?.setRadiusInDip(6)
        cover?.let { ImageLoader.load(it, book?.cover) }
    }
}
