/*
 * Home tabs, each with the integer HomeTabRouter sends as param type.
 */
package com.tencent.gamehelper.transfer

enum class HomeTabType(val value: Int) {
    MOMENT(10027),   // 圈子TAB
    INFO(10002),
    MINE(10015),     // 我的TAB
    CHAT(10011)      // 消息TAB
}
