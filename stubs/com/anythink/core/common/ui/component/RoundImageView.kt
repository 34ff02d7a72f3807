package com.anythink.core.common.ui.component

// Stand-in for the ad network's RoundImageView, which is not served: an image view that draws
// itself clipped to a rounded rectangle when asked to.

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoundImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val clip = Path()
    private var needRadius = false
    private var radius = 0f

    fun setNeedRadiu(need: Boolean) {
        needRadius = need
        invalidate()
    }

    fun setRadiusInDip(dip: Int) {
        radius = dip * resources.displayMetrics.density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!needRadius || radius <= 0f) {
            super.onDraw(canvas)
            return
        }
        clip.reset()
        clip.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, Path.Direction.CW)
        val count = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}
