/*
 * Holds one team-up activity and its members, built from JSON through parse or fromJson. fromJson
 * reads string fields with optString, so absent keys become empty strings, not null. It formats
 * the two millisecond timestamps with dateFormat and collects member objects, skipping entries
 * that are not objects. It derives isTeamFull last, after members and minMembersNum are set. The
 * views' bind methods read the finished object.
 */
package com.tencent.gamehelper.view.maketeam

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class MakeTeamInfo {
    var actId: String? = null
    var coverUrl: String? = null
    var name: String? = null
    var awardsDes: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var rateOfProgress: String? = null
    var minMembersNum: Int = 0
    var members: List<Member> = emptyList()
    var button: String? = null
    var url: String? = null
    var text: String? = null
    var isTeamFull: Boolean = false

    /**
     * Each instance has its own formatter, and fromJson reaches it through apply on the new
     * instance.
     */
    val dateFormat = SimpleDateFormat("MM月dd", Locale.getDefault())

    class Member {
        var nickname: String? = null
        var avatar: String? = null
        var userId: Long = 0L

        companion object {
            /**
             * Returns null only for null input; missing keys give empty strings and userId 0.
             */
            fun fromJson(json: JSONObject?): Member? {
                if (json == null) return null
                return Member().apply {
                    nickname = json.optString("nickname")
                    avatar = json.optString("avatar")
                    userId = json.optLong("userId")
                }
            }
        }
    }

    companion object {
        /**
         * Returns null for null input or for text that JSONObject cannot parse; the JSONException
         * is only printed.
         */
        fun parse(json: String?): MakeTeamInfo? {
            try {
                if (json == null) return null
                return fromJson(JSONObject(json))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        fun fromJson(json: JSONObject?): MakeTeamInfo? {
            if (json == null) return null
            val info = MakeTeamInfo().apply {
                actId = json.optString("actId")
                coverUrl = json.optString("cover_url")
                name = json.optString("name")
                awardsDes = json.optString("awardsDes")

                // Missing times default to 0, which formats as the epoch date in the default time
                // zone, not as a blank.
                val startTimeVal = json.optLong("start_time")
                val endTimeVal = json.optLong("end_time")
                try {
                    startTime = dateFormat.format(Date(startTimeVal))
                    endTime = dateFormat.format(Date(endTimeVal))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                rateOfProgress = json.optString("rateOfProgress")
                // The default of 0 turns off the local full check below.
                minMembersNum = json.optInt("minMembersNum", 0)
                button = json.optString("button")
                url = json.optString("url")
                text = json.optString("text")

                val membersJsonArray = json.optJSONArray("members")
                if (membersJsonArray != null) {
                    val membersJson = mutableListOf<JSONObject>()
                    for (i in 0 until membersJsonArray.length()) {
                        val memberJson = membersJsonArray.optJSONObject(i)
                        if (memberJson != null) {
                            membersJson.add(memberJson)
                        }
                    }

                    val membersList = membersJson.mapNotNull { Member.fromJson(it) }
                    // members is still empty at this point, so this leaves exactly the parsed
                    // list.
                    members = members + membersList
                }

                // isTeamFull 需要根据后端返回值或者本地计算
                val isFullBackend = json.optInt("isTeamFull", 0) == 1
                // Example: minMembersNum 3 with three members gives true even when the backend
                // sends 0; with minMembersNum 0, only a backend value of 1 makes the team full.
                isTeamFull = isFullBackend ||
                        (minMembersNum > 0 && members.size >= minMembersNum)
            }
            return info
        }
    }
}
