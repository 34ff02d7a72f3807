package com.dalritor.entity

class superConfig {
    var close: Boolean? = null
    var success: String? = null
    var error: String? = null
}
