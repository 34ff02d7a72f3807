package com.umeng.analytics

// Stand-in for the analytics SDK's MobclickAgent, which is not served. Analytics is not rebuilt:
// each event logs one line with Log.i, tag "UMStub", message "onEvent <eventId>" or
// "onEvent <eventId>=<value>".

import android.content.Context
import android.util.Log

object MobclickAgent {
    fun onEvent(context: Context?, eventId: String?) {
        Log.i("UMStub", "onEvent $eventId")
    }

    fun onEvent(context: Context?, eventId: String?, value: String?) {
        Log.i("UMStub", "onEvent $eventId=$value")
    }
}
