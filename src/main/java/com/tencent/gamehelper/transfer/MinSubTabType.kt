/*
 * Sub-tab identifiers keyed by their string value. Several strings differ from the constant names
 * (COLUMN is "infoColumn", CLUB is "mainpage"), so match on value, not on name().
 */
package com.tencent.gamehelper.transfer

enum class MinSubTabType(val value: String) {
    RECORD("record"),
    MOMENT("moment"),                   // 圈子
    GAME("game"),
    PHOTO("photo"),
    COLUMN("infoColumn"),               // 资讯栏目
    WORKS("works"),                     // 创作区
    BLACK("black"),                     // 拉黑
    ROLE("role"),                       // 选中的角色
    WEB("web"),                         // web
    CLUB("mainpage"),                   // 俱乐部主页
    PERFORMANCE("performance"),
    PLAYER_DATA("playerData"),
    MEMBERS("members"),                 // 俱乐部内的成员tab
    OHUANG("ohuang"),
}
