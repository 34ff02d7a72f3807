/*
 * Each start call resets one line to a connecting state with its enter button hidden. It then
 * posts a runnable that, after the given delay, shows a random latency figure and reveals the
 * button.
 */
package com.dalritor.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.util.NumberUtils
import com.superiority.harden.shallow.R

/**
 * One line of the unlock list: it connects for its delay, then shows its speed and an enter
 * button that reports the line's index.
 */
class UnlockWaView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val state: TextView
    private val enter: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_unlock_wa, this)
        state = findViewById(R.id.waLineState)
        enter = findViewById(R.id.waLineEnter)
    }

    fun start(index: Int, delayMs: Long, listener: OnlineUnlockListener?) {
        findViewById<TextView>(R.id.waLineTitle).text = "线路$index"
        state.text = "连接中…"
        enter.visibility = View.GONE
        // The listener and index are captured for each start call, so the button reports the index
        // given to the latest start.
        enter.setOnClickListener { listener?.onOnlineUnlock(index) }
        // Dropping any pending reveal makes a restart wait its full delay, instead of being
        // revealed early by an earlier call.
        removeCallbacks(ready)
        postDelayed(ready, delayMs)
    }

    /**
     * Runs through the view's message queue. The number shown comes from NumberUtils.randomInt,
     * not from a measurement.
     */
    private val ready = Runnable {
        state.text = "${NumberUtils.randomInt(15, 30)}ms"
        enter.visibility = View.VISIBLE
    }

    interface OnlineUnlockListener {
        fun onOnlineUnlock(online: Int)
    }
}
