/*
 * Wraps an API reply: success means code is 200, and error() never returns null.
 */
package com.dalritor.net.entity

class ResultData<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null

    fun isSuccess(): Boolean = code == SUCCESS

    fun error(): String = msg ?: ""

    companion object {
        const val SUCCESS = 200
    }
}
