/*
 * Holds a mutable snapshot of one information item: its content, counters, flags, text fields and
 * links. Text fields start empty but may be set to null, numbers start at zero, and params stays
 * null until it is assigned.
 */
package com.tencent.gamehelper.ui.information

class InformationState {
    var content: String? = ""
    var status: Int = 0
    var infoId: Long = 0

    var readCount: Int = 0
    var shareCount: Int = 0
    var liked: Boolean = false
    var playCount: Int = 0
    var commentCount: Int = 0
    var praiseCount: Int = 0
    var collected: Boolean = false
    var pinned: Boolean = false
    var video: Boolean = false

    var title: String? = ""
    var author: String? = ""
    var summary: String? = ""
    var updateTime: Long = 0
    var sourceType: Int = 0

    var redirectAddr: String? = ""
    var iconUrl: String? = ""
    var url: String? = ""

    var params: Map<*, *>? = null
    var extra: String = ""
}
