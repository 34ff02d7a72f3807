/*
 * Holds a user's id, nickname, token, avatar and online config.
 */
package com.dalritor.entity

class UserInfo {
    var userid: String? = null
    var nickname: String? = null
    var token: String? = null
    var avatar: String? = null
    var app_config: OnlineConfig? = null
}
