package com.dalritor.entity

/**
 * The switches the server hands each user in app_config.
 */
class OnlineConfig {
    var limit_package: String? = null
    var popup_cpm_num: String? = null
    var unlock_vip_num: String? = null
    var unlock_vip_conf: String? = null
    var product_type: String? = null
    var vip_cover: String? = null
    var startup_page_conf: String? = null
}
