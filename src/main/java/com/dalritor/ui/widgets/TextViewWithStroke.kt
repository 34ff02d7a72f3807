/*
 * Outlines text by drawing the text layout once as a white stroke and then letting the normal draw
 * fill the same glyphs over it, with the shared paint restored in between.
 */
package com.dalritor.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text with a white outline drawn under it.
 */
class TextViewWithStroke(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        layout?.let {
            val color = paint.color
            paint.style = Paint.Style.STROKE
            // The stroke width scales with text size, so 48 px text gets a 6 px stroke.
            paint.strokeWidth = textSize / 8
            paint.color = Color.WHITE
            canvas.save()
            // The canvas is shifted by the same padding the normal draw uses, so the outline and
            // the fill line up.
            canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
            it.draw(canvas)
            canvas.restore()
            // super.onDraw fills with this same paint object, so its style and color must be put
            // back first.
            paint.style = Paint.Style.FILL
            paint.color = color
        }
        super.onDraw(canvas)
    }
}
