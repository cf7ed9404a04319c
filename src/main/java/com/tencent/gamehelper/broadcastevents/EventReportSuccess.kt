/*
 * Holds the fields of a successful report event; toString renders them as an indented,
 * brace-wrapped text block, printing null fields as null.
 */
package com.tencent.gamehelper.broadcastevents

import androidx.annotation.Keep

@Keep
data class EventReportSuccess(
    var userId:String? = null,
    var type:Int = 0,
    var reason:Int = 0,
    var originKey:String? = null,
    var gameId:Int = 0
) {
    /**
     * Values are interpolated exactly as stored, so the output follows the raw field contents.
     */
    override fun toString(): String {
        return """
            {
                "userId": $userId,
                "type": $type,
                "reason": $reason,
                "originKey": $originKey,
                "gameId": $gameId
            }
        """
    }
}
