/*
 * Receives the Outcome PayManager.purchase builds once billing answers.
 */
package app.core.pay.result

interface OutcomeCallback {
    fun onOutcome(outcome: Outcome)
}
