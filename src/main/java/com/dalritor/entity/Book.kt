/*
 * A book as Gson reads it from assets/books.json; any field may be null.
 */
package com.dalritor.entity

class Book {
    var id: String? = null
    var title: String? = null
    var category: List<Category>? = null
    var cover: String? = null
    var describe: String? = null
    var chapters: List<Chapter>? = null
}
