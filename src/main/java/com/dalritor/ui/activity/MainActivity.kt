package com.dalritor.ui.activity

import android.os.Bundle
import app.core.ui.BaseActivity
import app.core.util.BookLoader
import app.user.UserManager
import com.dalritor.ui.widgets.BookCategory
import com.superiority.harden.shallow.R

/**
 * The home screen: the book categories, and the VIP dialog a moment after it opens.
 */
class MainActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        findViewById<BookCategory>(R.id.homeCategory).setData(BookLoader.homeData())
        UserManager.scheduleDialog(this, 1)
    }
}
