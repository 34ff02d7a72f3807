/*
 * Texts and a close switch for one config section of app.json. Every field may be null, because a
 * key left out of the file stays at its null default when Gson reads it.
 */
package com.dalritor.entity

class SuperConfig1 {
    var close: Boolean? = null
    var tag1: String? = null
    var tag2: String? = null
    var tag3: String? = null
    var tag4: String? = null
    var tips1: String? = null
    var tips2: String? = null
    var label1: String? = null
    var label2: String? = null
    var half: String? = null
    var year: String? = null
    var oprice: String? = null
    var free: String? = null
    var btn: String? = null
    var unlock: String? = null
}
