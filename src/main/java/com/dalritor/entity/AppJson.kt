package com.dalritor.entity

/**
 * The app's hosts and texts: the "app" part of assets/app.json.
 */
class AppJson {
    /** URL template of the host check; %s is the host. */
    var host: String? = null
    var hosts: List<String>? = null
    var uid: List<String?>? = null
    var nick: List<String?>? = null
    var avatar: List<String?>? = null
    var apiError: String? = null
    var umVip: List<String>? = null
    var bookMore2: String? = null
    var moreTitle: String? = null
    var moreStatus: String? = null
    var moreSuccess: String? = null
    var chapterBack: String? = null
    var waTitle: String? = null
    var waLoading: String? = null
    var waSubTips1: String? = null
    var waSubTips2: String? = null
    var waSubTips3: String? = null
    var waSubTips4: String? = null
    var waSubTips5: String? = null
    var waItemTips: String? = null
    var waBtnTips: String? = null
    var waBtn: String? = null
}
