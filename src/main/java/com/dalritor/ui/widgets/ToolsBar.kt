/*
 * Inflates a back button and a title into itself. A back tap goes to the listener set most
 * recently, and does nothing while no listener is set.
 */
package com.dalritor.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.superiority.harden.shallow.R

/**
 * A title bar with a back button.
 */
class ToolsBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: OnToolsBarListener? = null

    init {
        // Inflating with this as the root makes the layout's views children of this bar, so
        // findViewById finds them.
        LayoutInflater.from(context).inflate(R.layout.widget_tools_bar, this)
        findViewById<View>(R.id.toolsBack).setOnClickListener { listener?.onBack() }
    }

    fun setTitle(title: String?) {
        // The title view is looked up on each call, and a null title leaves it empty.
        findViewById<TextView>(R.id.toolsTitle).text = title
    }

    fun setOnToolsBarListener(listener: OnToolsBarListener?) {
        this.listener = listener
    }

    interface OnToolsBarListener {
        fun onBack()
    }
}
