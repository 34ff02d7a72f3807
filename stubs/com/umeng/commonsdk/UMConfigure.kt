package com.umeng.commonsdk

// Stand-in for the analytics SDK's UMConfigure, which is not served. Analytics is not rebuilt:
// init logs one line with Log.i, tag "UMStub", message "init appKey=<appKey> channel=<channel>".

import android.content.Context
import android.util.Log

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    fun init(context: Context?, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        Log.i("UMStub", "init appKey=$appKey channel=$channel")
    }
}
