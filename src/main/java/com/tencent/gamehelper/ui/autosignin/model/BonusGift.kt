/*
 * Holds one sign-in reward read from JSON. parse returns null only for a null input, and a missing
 * name, img or desc becomes an empty string, which the dialog treats as no image to load.
 */
package com.tencent.gamehelper.ui.autosignin.model

import org.json.JSONObject

/**
 * @desc 签到奖励道具
 * @param name 道具名称
 * @param img 道具图片
 * @param desc 道具描述
 */
data class BonusGift(
    val name: String,
    val img: String,
    val desc: String
) {
    companion object {
        fun parse(json: JSONObject?): BonusGift? {
            json ?: return null
            return BonusGift(
                name = json.optString("name", ""),
                img = json.optString("img", ""),
                desc = json.optString("desc", "")
            )
        }
    }
}
