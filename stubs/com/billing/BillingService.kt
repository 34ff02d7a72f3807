// Stand-in for the billing service behind PayManager, which is not served. It takes no payment:
// every purchase answers unpaid, unless a test has called answerPaid(true) itself.
package com.billing

import android.content.Context
import android.os.Handler
import android.os.Looper

object BillingService {
    private var paid = false

    /** For tests only. */
    fun answerPaid(paid: Boolean) {
        this.paid = paid
    }

    fun pay(context: Context, callback: (Boolean) -> Unit) {
        val answer = paid
        Handler(Looper.getMainLooper()).post { callback(answer) }
    }
}
