/*
 * Shows a chapter bar with a back button and a next button that slides in and out along
 * translationY by its own height in 300 ms at a constant speed. Clicks go to the set
 * ItemClickListener<Boolean> as true with position 1 for next and false with position 0 for back.
 * The isShown, isHidden and isAnimating flags stop a repeated request from starting a second
 * animation and drop any request made while an animation runs.
 */
package com.dalritor.ui.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.listener.ItemClickListener
import app.user.AppConfig
import com.superiority.harden.shallow.R

/**
 * 上一章/下一章操作栏，可滑入滑出
 */
class BookNext constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Set to true as soon as a slide-in starts and to false on any hide request, even one that is
     * then skipped.
     */
    @JvmField var isShown: Boolean = false
    private var isHidden: Boolean = false
    private var isAnimating = false
    private var itemClickListener: ItemClickListener<Boolean>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_book_next, this)
        val btnLast = findViewById<TextView>(R.id.btnLast)
        val btnNext = findViewById<TextView>(R.id.btnNext)
        btnLast.text = AppConfig.instance.appJson().chapterBack
        // The next button's text is fixed here; setNextTitle() replaces it later.
        btnNext.text = "下一章"
        btnLast.setOnClickListener(this)
        btnNext.setOnClickListener(this)
    }

    fun setNextTitle(text: String) {
        val btnNext = findViewById<TextView>(R.id.btnNext)
        btnNext.text = text
    }

    /**
     * 显示/隐藏动画
     */
    fun animateVisibility(visible: Boolean) {
        // A request made during an animation is dropped without changing any flag, so a hide asked
        // for during a slide-in is lost.
        if (isAnimating) {
            return  // 动画进行中则忽略
        }

        val interpolator = LinearInterpolator() // 匀速动画
        val duration = 300L

        if (visible) {
            isHidden = false
            // isHidden is cleared first, so a later hide runs even when this show returns early.
            if (isShown) return
            isAnimating = true
            isShown = true
            // 弹出动画：从下方滑入
            val slideUp = ObjectAnimator.ofFloat(this, "translationY", height.toFloat(), 0f)
            slideUp.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    isAnimating = false
                }
            })
            slideUp.interpolator = interpolator
            slideUp.duration = duration
            slideUp.start()
        } else {
            isShown = false
            // After one slide-out, further hide requests return here until a show request clears
            // isHidden.
            if (isHidden) return
            isAnimating = true
            isHidden = true
            // 收起动画：滑到底部隐藏
            val slideDown = ObjectAnimator.ofFloat(this, "translationY", 0f, height.toFloat())
            slideDown.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    isAnimating = false
                }
            })
            slideDown.interpolator = interpolator
            slideDown.duration = duration
            slideDown.start()
        }
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<Boolean>?) {
        this.itemClickListener = itemClickListener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back reports false with position 0, and next reports true with position 1.
            R.id.btnLast -> itemClickListener?.onItemClick(false, v, 0)
            R.id.btnNext -> itemClickListener?.onItemClick(true, v, 1)
        }
    }

}
