/*
 * Immutable holder describing an emoji group; every field has a default.
 */
package com.tencent.gamehelper.ui.chat.emoji

class GroupInfo(
    val groupName: String = "",
    val groupUrl: String = "",
    val groupType: Int = 2,
    val jumpUrl: String = "",
    val groupCode: String = "") {
}
