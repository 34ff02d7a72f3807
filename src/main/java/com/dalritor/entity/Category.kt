/*
 * A book's category; BookLoader filters and lists books by its title.
 */
package com.dalritor.entity

class Category {
    var title: String? = null
}
