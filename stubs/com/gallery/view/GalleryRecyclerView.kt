package com.gallery.view

// Stand-in for a gallery library's GalleryRecyclerView, which is not served: a horizontal list that
// snaps one item to the centre and reports it as the selected one.

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class GalleryRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    fun interface OnItemSelectedListener {
        fun onItemSelected(index: Int)
    }

    private val snapHelper = PagerSnapHelper()
    private val greyPaint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
    private var greyItem = false
    private var alphaItem = false
    private var listener: OnItemSelectedListener? = null

    var selectedPosition = 0
        private set

    /** Draws the items that are not selected in grey. */
    fun setGreyItem(grey: Boolean) {
        greyItem = grey
    }

    /** Draws the items that are not selected translucent. */
    fun setAlphaItem(translucent: Boolean) {
        alphaItem = translucent
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    /** Sets the gallery going; called once, after the setters. */
    fun d() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        clipToPadding = false
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                styleItems()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != SCROLL_STATE_IDLE) return
                val view = layoutManager?.let { snapHelper.findSnapView(it) } ?: return
                val position = getChildAdapterPosition(view)
                if (position != NO_POSITION && position != selectedPosition) {
                    selectedPosition = position
                    listener?.onItemSelected(position)
                }
            }
        })
    }

    /** Resets: stops scrolling and goes back to the first item. */
    fun c() {
        stopScroll()
        scrollToPosition(0)
        selectedPosition = 0
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Side padding of half the spare width lets the first and the last item reach the centre.
        val child = getChildAt(0)
        if (child != null) {
            val side = maxOf(0, (width - child.width) / 2)
            if (side != paddingLeft || side != paddingRight) post {
                setPadding(side, paddingTop, side, paddingBottom)
                scrollToPosition(selectedPosition)
            }
        }
        styleItems()
    }

    private fun styleItems() {
        val selected = layoutManager?.let { snapHelper.findSnapView(it) }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val dim = child !== selected
            child.alpha = if (alphaItem && dim) 0.5f else 1f
            val layer = if (greyItem && dim) LAYER_TYPE_HARDWARE else LAYER_TYPE_NONE
            if (child.layerType != layer) child.setLayerType(layer, if (layer == LAYER_TYPE_NONE) null else greyPaint)
        }
    }
}
