/*
 * Topic information built from a JSON object. A null object leaves every text field empty and the
 * avatar list empty.
 */
package com.tencent.gamehelper.model

import android.text.TextUtils
import org.json.JSONObject
import java.io.Serializable

/**
 * 话题信息
 */
class InfoTopicItem : Serializable {
    /**
     * Property initializers run before this body even though they are declared below, so
     * mTopicAvatars already exists when avatars are added.
     */
    constructor(json: JSONObject?) {
        if (json != null) {
            mTopicTitle = json.optString("sTitle", "")
            // The image URL comes from the sImageAbbrAddrMiddle field.
            mTopicUrl = json.optString("sImageAbbrAddrMiddle", "")
            mTopicPeopleNum = json.optString("peopleDesc", "")
            mTopicDesc = json.optString("totalDesc", "")
            mJumpInfo = json.optString("buttonInfo", "")
            mTopicSummary = json.optString("summary", "")

            val jsonArray = json.optJSONArray("avatars")
            if (null != jsonArray) {
                val count = jsonArray.length()
                var index = 0
                // Empty entries are skipped while order is kept; for example, ["a", "", "b"] gives
                // [a, b].
                while (index < count) {
                    val avatarUrl = jsonArray.optString(index)
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        mTopicAvatars.add(avatarUrl)
                    }
                    index++
                }
            }
        }
    }

    /**
     * 话题标题
     */
    var mTopicTitle: String? = ""

    /**
     * 话题描述
     */
    var mTopicDesc: String? = ""

    /**
     * 话题图片URL
     */
    var mTopicUrl: String? = ""

    /**
     * 话题参与人数描述
     */
    var mTopicPeopleNum: String? = ""

    /**
     * JumpInfo信息
     */
    var mJumpInfo: String? = ""

    /**
     * 话题简介
     */
    var mTopicSummary: String? = ""

    /**
     * 头像列表地址
     */
    var mTopicAvatars: MutableList<String> = mutableListOf()
}
