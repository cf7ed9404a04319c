/*
 * Holds one game's authorization settings as a persisted table row, with the account and
 * friendship levels stored as the AUTH_ integer constants. fromJson builds an instance from a JSON
 * object, and copy makes an independent duplicate, so a caller can change one instance's fields
 * without touching the other.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import com.tencent.bible.db.annotation.Column
import com.tencent.bible.db.annotation.Column2
import com.tencent.bible.db.annotation.Table

import org.json.JSONException
import org.json.JSONObject

@Table(name = "game_authorization", version = 1)
class GameAuthorization {
    companion object {
        /**
         * AUTH_NONE is also the level whenever none is given, both for a new instance and in
         * fromJson.
         */
        const val AUTH_NONE = 0
        const val AUTH_EVERYBODY = 1
        const val AUTH_MYSELF_ONLY = 2
        const val AUTH_NOT_ALLOW = 3

        /**
         * Every field is an Int or a String, so this field-by-field copy shares no mutable state
         * with the source.
         */
        fun copy(gameAuthorization: GameAuthorization): GameAuthorization {
            val authorization = GameAuthorization()
            authorization.gameId = gameAuthorization.gameId
            authorization.gameName = gameAuthorization.gameName
            authorization.accountAuthDes = gameAuthorization.accountAuthDes
            authorization.friendshipAuthDes = gameAuthorization.friendshipAuthDes
            authorization.accountAuthorization = gameAuthorization.accountAuthorization
            authorization.friendshipAuthorization = gameAuthorization.friendshipAuthorization
            authorization.accountAuthScene = gameAuthorization.accountAuthScene
            return authorization
        }

        /**
         * Missing keys give 0 or an empty string instead of throwing, and if the auth object is
         * absent both levels fall back to 0. For example, {"gameId":5,"auth":{"account":3}} yields
         * accountAuthorization 3 and friendshipAuthorization 0.
         */
        fun fromJson(json: JSONObject): GameAuthorization {
            val authorization = GameAuthorization()
            try {
                authorization.gameId = json.optInt("gameId")
                authorization.gameName = json.optString("gameName")
                authorization.accountAuthDes = json.optString("accountDesc")
                authorization.accountAuthScene = json.optString("scenesUrl")
                authorization.friendshipAuthDes = json.optString("friendDesc")
                authorization.accountAuthorization = json.optJSONObject("auth")?.optInt("account") ?: 0
                authorization.friendshipAuthorization = json.optJSONObject("auth")?.optInt("friend") ?: 0
            } catch (excep: JSONException) {
                excep.printStackTrace()
            }
            return authorization
        }
    }

    @Column2
    var gameId = 0

    @Column
    var gameName: String = ""

    @Column
    var accountAuthDes: String = ""

    @Column
    var friendshipAuthDes: String = ""

    @Column
    var accountAuthorization: Int = 0

    @Column
    var friendshipAuthorization: Int = 0

    @Column
    var accountAuthScene: String = ""

    override fun toString(): String {
        // Prints only the id and the two levels, leaving out the names, descriptions and scene
        // URL.
        return "GameAuthorization(gameId=$gameId, accountAuthorization=$accountAuthorization, friendshipAuthorization=$friendshipAuthorization)"
    }
}
