/*
 * Pulses the image between full and 80% scale with an endlessly reversing animator. The pulse
 * starts when the view attaches and is cancelled when it detaches, and the view holds at most one
 * animator at a time.
 */
package com.dalritor.ui.widgets

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A hand that taps: it pulses while it is on screen, until stopAnimation().
 */
class HandelImage(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var animator: ObjectAnimator? = null

    fun startAnimation() {
        // Cancels any running pulse first, so repeated calls never leave two animators driving
        // this view.
        stopAnimation()
        animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f)
        ).apply {
            duration = 500L
            repeatCount = ValueAnimator.INFINITE
            // INFINITE repeats in REVERSE make each 500 ms leg shrink to 0.8 and the next grow
            // back, a one-second cycle.
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
        // Cancelling leaves the scale wherever the pulse stopped, so it is reset to full size.
        scaleX = 1f
        scaleY = 1f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }
}
