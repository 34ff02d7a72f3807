/*
 * Home screen data; cateLabel holds the distinct category titles.
 */
package com.dalritor.entity

class HomeBookData {
    var cateLabel: List<String>? = null
}
