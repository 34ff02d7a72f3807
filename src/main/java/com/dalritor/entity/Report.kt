package com.dalritor.entity

/**
 * One event as the server recorded it.
 */
class Report {
    var event_name: String? = null
    var ecpm: String? = null
    var report_data: String? = null
    var ad_source: String? = null
}
