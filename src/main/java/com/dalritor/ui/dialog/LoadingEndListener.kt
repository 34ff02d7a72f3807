/*
 * When the loading animation ends, hides the loading image and shows both texts; all three views
 * must be non-null by then, since each is dereferenced with !!.
 */
package com.dalritor.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

internal class LoadingEndListener(
    private val loadingImage: ImageView?,
    private val enterText: TextView?,
    private val subText: TextView?
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        loadingImage!!.visibility = View.GONE
        enterText!!.visibility = View.VISIBLE
        subText!!.visibility = View.VISIBLE
    }
}
