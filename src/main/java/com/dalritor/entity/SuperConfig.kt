/*
 * One config section of app.json; AppConfig.isCloseable treats a null close as false.
 */
package com.dalritor.entity

class SuperConfig {
    var close: Boolean? = null
    var success: String? = null
    var error: String? = null
}
