package com.dalritor.entity

/**
 * The SDK switches and dialog texts: the "config" part of assets/app.json.
 */
class SdkConfig {
    var risk: String? = null
    var umKey: String? = null
    var umApp: List<String>? = null
    var adOpen: Boolean = false
    var adNative: String? = null
    var adReward: String? = null
    var adSupport: String? = null
    var adDevelop: String? = null
    var adEmpty: String? = null
    var superConfig: SuperConfig? = null
    var superConfig1: SuperConfig1? = null
    var superConfig3: SuperConfig3? = null
    var superConfig4: SuperConfig4? = null
}
