/*
 * Smooth scrolling here uses a scroller that brings the target item flush with the list's start
 * edge, on either axis, whichever way the list has to move.
 */
package com.dalritor.ui.widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose smooth scroll brings the target item to the top.
 */
class ListLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView?.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START

            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
        }
        // The target must be set before startSmoothScroll, which then runs the scroller against
        // this layout manager.
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
