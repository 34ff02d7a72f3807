package com.dalritor.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import app.user.UserManager

/**
 * The progress of the unlock steps: the steps done of the user's limit.
 */
class UserController(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    fun update() {
        max = UserManager.getTotalLimit()
        progress = UserManager.getCurrentCount()
    }
}
