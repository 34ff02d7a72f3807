package com.kotlin

// Stand-in for a hardening library's Core, which is not served and not rebuilt: init only logs
// and reports success (1; 0 would mean failure).

import android.content.Context
import android.util.Log

object Core {
    fun init(context: Context): Int {
        Log.i("Core", "init ${context.packageName}")
        return 1
    }
}
