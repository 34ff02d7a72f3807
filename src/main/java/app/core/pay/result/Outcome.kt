/*
 * Result of a purchase; isSuccess carries billing's paid flag.
 */
package app.core.pay.result

class Outcome(val isSuccess: Boolean)
