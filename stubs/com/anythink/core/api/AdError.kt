package com.anythink.core.api

// Stand-in for the ad network's AdError, which is not served: a load failure's code and reason.

class AdError(private val code: String, private val desc: String) {

    fun getFullErrorInfo(): String = "code=$code, desc=$desc"
}
