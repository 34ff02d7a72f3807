/*
 * Runs a BillingService payment and wraps its paid flag in an Outcome for the callback.
 */
package app.core.pay

import android.content.Context
import app.core.pay.result.Outcome
import app.core.pay.result.OutcomeCallback
import com.billing.BillingService

object PayManager {
    fun purchase(context: Context, callback: OutcomeCallback) {
        BillingService.pay(context) { paid -> callback.onOutcome(Outcome(paid)) }
    }
}
