/*
 * Holds one login account as a database row: identity, login timestamps, QQ or WeChat credentials,
 * profile fields and status flags, all mutable with defaults so an empty instance can be built.
 * The table annotation carries schema version 9, and Keep stops shrinkers from removing the class.
 */
package com.tencent.gamehelper.account

import androidx.annotation.Keep
import com.tencent.bible.db.annotation.Column
import com.tencent.bible.db.annotation.Column2
import com.tencent.bible.db.annotation.Table

/**
 * 账号数据结构
 */
@Table(version = 9)
@Keep
data class Account(
    @Column2(strategy = 1)
    @get:JvmName("uinValue")
    var uin: String = "",
    @Column
    @get:JvmName("userIdValue")
    var userId: String = "",
    @Column
    var xyCommId: String = "",
    @Column
    var token: String = "",
    @Column
    var loginTime: Long = 0L,
    @Column
    var lastLoginTime: Long = 0L, //最后一次登录时间
    @Column
    var sex: Int = 0,
    @Column
    var avatar: String? = null,
    @Column
    var userName: String? = null,
    @Column
    var userIcon: String? = null,
    @Column
    var nickName: String? = null,
    @Column
    var loginAccountType: Int = 0,
    @Column
    var qqTicket: QQOpenSdkTicket? = null,
    @Column
    var wxAuthCode: String? = null,
    @Column
    var wxAccessToken: String? = null,
    @Column
    var wxRefreshToken: String? = null,
    @Column
    var wxAppOpenid: String? = null,
    @Column(name = "isAdded")
    var isAdded: Boolean = false,
    @Column
    var isNew: Boolean = false,
    @Column
    var isMainAccount: Boolean = false,
    @Column
    var bindUin: String? = null,

    @Column
    var loginValid: Boolean = false,
    @Column
    var cGameId: Int = 0
) {

    /**
     * Has no backing field or column, so it is not stored and is recomputed from loginAccountType
     * on every read.
     */
    val accountTypeName: String
        get() {
            // Any code other than 1, 2 or 3, including the default 0, falls to the unknown label.
            return when (loginAccountType) {
                1 -> {
                    "QQ"
                }
                2 -> {
                    "微信"
                }
                3 -> {
                    "Steam"
                }
                else -> {
                    "未知"
                }
            }
        }


    // The getter form Java and some Kotlin callers use.
    fun getUin(): String = uin

    fun getUserId(): String = userId
}
