/*
 * Texts, a list of tips and a close switch for one config section.
 */
package com.dalritor.entity

class SuperConfig3 {
    var close: Boolean? = null
    var tips: List<String>? = null
    var btn1: String? = null
    var btn2: String? = null
    var step1: String? = null
}
