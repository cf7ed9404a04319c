/*
 * Turns a sign-in JSON object into an immutable AutoSignInData. Each missing number defaults to 0,
 * a missing siginDesc becomes an empty string, and reward gifts are collected through
 * BonusGift.parse.
 */
package com.tencent.gamehelper.ui.autosignin.model

import org.json.JSONObject

/**
 * @desc 自动签到数据模型
 * @param type 签到类型
 * @param siginDesc 签到描述
 * @param cfCoin 火线币
 * @param fireval 火线值
 * @param exp 经验值
 * @param bonusDay 连续签到天数
 * @param bonusGifts 奖励道具列表
 * @param jump 跳转配置
 */
data class AutoSignInData(
    val type: Int,
    val siginDesc: String,
    val cfCoin: Int,
    val fireval: Int,
    val exp: Int,
    val bonusDay: Int,
    val bonusGifts: List<BonusGift>,
    val jump: JSONObject?
) {
    companion object {
        /**
         * Returns null only for a null input; any other object, even an empty one, gives default
         * values and an empty gift list.
         */
        fun fromJson(json: JSONObject?): AutoSignInData? {
            json ?: return null
            val giftsArray = json.optJSONArray("bonusGifts")
            val gifts = mutableListOf<BonusGift>()
            if (giftsArray != null) {
                for (i in 0 until giftsArray.length()) {
                    // Array entries that are not JSON objects are skipped, so an array of object,
                    // number, object yields two gifts.
                    giftsArray.optJSONObject(i)?.let { giftJson ->
                        BonusGift.parse(giftJson)?.let { gifts.add(it) }
                    }
                }
            }
            // jump is kept as the raw nested object, or null when it is absent.
            return AutoSignInData(
                type = json.optInt("type", 0),
                siginDesc = json.optString("siginDesc", ""),
                cfCoin = json.optInt("cfCoin", 0),
                fireval = json.optInt("fireval", 0),
                exp = json.optInt("exp", 0),
                bonusDay = json.optInt("bonusDay", 0),
                bonusGifts = gifts,
                jump = json.optJSONObject("jump")
            )
        }
    }
}
