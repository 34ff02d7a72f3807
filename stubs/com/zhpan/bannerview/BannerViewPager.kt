package com.zhpan.bannerview

// Stand-in for a banner library's BannerViewPager, which is not served: a ViewPager2 that turns to
// the next page every interval, wrapping around, while attached to a window.

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.banner.adapter.BannerAdapter

class BannerViewPager<T>(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val pager = ViewPager2(context)
    private var adapter: BannerAdapter<T>? = null
    private var interval = 3000L
    private var created = false

    // ViewPager2 has no setter for how long a page change takes, so this is kept and used nowhere.
    private var scrollDuration = 0

    private val turnPage = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (count > 1) {
                val next = (pager.currentItem + 1) % count
                pager.setCurrentItem(next, next != 0)
            }
            postDelayed(this, interval)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A swipe by hand restarts the wait for the next turn.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) stopLoop()
                if (state == ViewPager2.SCROLL_STATE_IDLE) startLoop()
            }
        })
    }

    /** Gap between pages, in pixels. */
    fun setPageMargin(margin: Int) {
        pager.setPageTransformer(MarginPageTransformer(margin))
    }

    fun setInterval(ms: Int) {
        interval = ms.toLong()
    }

    fun setScrollDuration(ms: Int) {
        scrollDuration = ms
    }

    /** How much of each neighbour page shows at the sides, in pixels. */
    fun setRevealWidth(width: Int) {
        (pager.getChildAt(0) as? RecyclerView)?.apply {
            setPadding(width, paddingTop, width, paddingBottom)
            clipToPadding = false
        }
    }

    fun setAdapter(adapter: BannerAdapter<T>) {
        this.adapter = adapter
        pager.adapter = adapter
    }

    /** Hands the pages to the adapter and starts turning them. */
    fun create(list: List<T>) {
        adapter?.setData(list)
        created = true
        startLoop()
    }

    private fun startLoop() {
        stopLoop()
        if (created && isAttachedToWindow) postDelayed(turnPage, interval)
    }

    private fun stopLoop() {
        removeCallbacks(turnPage)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoop()
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }
}
