/*
 * Labels, button texts and a close switch for one config section of app.json; a key left out of
 * the file stays null.
 */
package com.dalritor.entity

class SuperConfig4 {
    var close: Boolean? = null
    var label1: String? = null
    var label2: String? = null
    var label3: String? = null
    var label4: String? = null
    var label5: String? = null
    var loading: String? = null
    var line: String? = null
    var enter: String? = null
    var people: String? = null
    var tips: String? = null
    var btn1: String? = null
    var btn2: String? = null
}
