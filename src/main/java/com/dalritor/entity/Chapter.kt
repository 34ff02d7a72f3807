package com.dalritor.entity

class Chapter {
    var id: String? = null
    var name: String? = null
    var cover: String? = null

    /**
     * 0 for a chapter, 1 for the "more" entry that ends the list.
     */
    var itemCategory: Int = 0
}
