/*
 * Binds one game's authorization row in a settings list and lets the user edit it in place. update
 * fills in the game name and descriptions. It shows the scene link and the friendship section
 * according to two per-game chat flags, maps the stored account and friendship levels to labels,
 * and installs click listeners. Each dialog choice writes the new level straight into the
 * GameAuthorization object and calls update again. That re-applies the labels and the rule tying
 * friendship to account to the same object that was passed in.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.gamehelper.dialog.createBottomDialog
import com.tencent.gamehelper.router.PageRouter
import com.tencent.gamehelper.settings.ChatFeatureFlags
import com.tencent.gamehelper.settings.R
import com.tencent.gamehelper.utils.BundleUtils

class GameAuthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up once per holder and reused across every update call.
     */
    private var gameNameText    : TextView = itemView.findViewById(R.id.game_name)
    private var accountAuthDesText: TextView = itemView.findViewById(R.id.account_authorization_des)
    private var friendshipAuthDesText: TextView = itemView.findViewById(R.id.friendship_authorization_des)
    private var accountAuthSceneText: TextView = itemView.findViewById(R.id.account_authorization_scene)
    private var friendshipAuthView  : TextView = itemView.findViewById(R.id.btn_friendship_authorization)
    private var accountAuthView     : TextView = itemView.findViewById(R.id.btn_account_authorization)
    private var authContainer       : View = itemView.findViewById(R.id.friendship_authorization_container)

    fun update(gameItem: GameAuthorization) {

        gameNameText.text        = gameItem.gameName
        accountAuthDesText.text  = gameItem.accountAuthDes

        val accountDes = ChatFeatureFlags.isChatEnabled(gameItem.gameId)
        // The scene link shows only when the scene URL is non-blank and isChatEnabled is true for
        // this game.
        BundleUtils.setVisible(accountAuthSceneText, !gameItem.accountAuthScene.isBlank() && accountDes)

        val desVisible = ChatFeatureFlags.isChatEnabled(gameItem.gameId)
        authContainer.visibility            = if (desVisible) View.VISIBLE else View.GONE
        friendshipAuthDesText.visibility    = if (desVisible) View.VISIBLE else View.GONE
        // With the friendship section hidden, the model itself is reset to AUTH_NOT_ALLOW, so the
        // object changes even though no friendship control is shown.
        if (!desVisible) {
            gameItem.friendshipAuthorization = GameAuthorization.AUTH_NOT_ALLOW
        } else {
            friendshipAuthDesText.text = gameItem.friendshipAuthDes
        }

        // Starts as the not-allowed label, so an unrecognised account value such as 7 still shows
        // not allowed; AUTH_NONE is shown the same as AUTH_EVERYBODY.
        var text = "不允许"
        when (gameItem.accountAuthorization) {
            GameAuthorization.AUTH_NONE,
            GameAuthorization.AUTH_EVERYBODY -> text = "所有人可见"
            GameAuthorization.AUTH_MYSELF_ONLY -> text = "仅自己可见"
            GameAuthorization.AUTH_NOT_ALLOW -> text = "不允许"
        }
        accountAuthView.text = text

        when {
            desVisible -> {
                // Friendship data cannot be shared while account data is not allowed
                if (gameItem.accountAuthorization == GameAuthorization.AUTH_NOT_ALLOW) {
                    // This is written into the model, not only displayed. The stored friendship
                    // level stays AUTH_NOT_ALLOW even after the account level is raised, until the
                    // user picks a friendship option again.
                    gameItem.friendshipAuthorization = GameAuthorization.AUTH_NOT_ALLOW
                    friendshipAuthView.isEnabled = false
                    friendshipAuthView.setTextColor(itemView.context.resources.getColor(com.tencent.gamehelper.ui.specification.R.color.text_disabled))
                } else {
                    friendshipAuthView.isEnabled = true
                    friendshipAuthView.setTextColor(itemView.context.resources.getColor(com.tencent.gamehelper.ui.specification.R.color.text_enabled))
                }
                // Only AUTH_NONE and AUTH_MYSELF_ONLY show the only-myself label; every other
                // value shows not allowed.
                when (gameItem.friendshipAuthorization) {
                    GameAuthorization.AUTH_NONE,
                    GameAuthorization.AUTH_MYSELF_ONLY -> text = "仅自己可见"
                    else -> text = "不允许"
                }
                friendshipAuthView.text = text
            }

        }

        // Listeners are replaced on each update so that they capture the current gameItem; tapping
        // the scene text opens accountAuthScene through PageRouter.
        accountAuthSceneText.setOnClickListener { controlView ->
            val authText = gameItem.accountAuthScene
            PageRouter.openUrl(controlView.context, authText)
        }

        accountAuthView.setOnClickListener { controlView ->
            createBottomDialog(controlView.context)
                .addClickItem("所有人可见") {
                    gameItem.accountAuthorization = GameAuthorization.AUTH_EVERYBODY
                    // Running update again refreshes the labels; choosing not allowed here also
                    // forces friendship to AUTH_NOT_ALLOW and disables its button.
                    update(gameItem)
                }
                .addClickItem("仅自己可见") {
                    gameItem.accountAuthorization = GameAuthorization.AUTH_MYSELF_ONLY
                    update(gameItem)
                }
                .addClickItem("不允许") {
                    gameItem.accountAuthorization = GameAuthorization.AUTH_NOT_ALLOW
                    update(gameItem)
                }
                .show()
        }
        friendshipAuthView.setOnClickListener { controlView ->
            if (!desVisible) {
                return@setOnClickListener
            }
            createBottomDialog(controlView.context)
                .addClickItem("仅自己可见") {
                    gameItem.friendshipAuthorization = GameAuthorization.AUTH_MYSELF_ONLY
                    update(gameItem)
                }
                .addClickItem("不允许") {
                    gameItem.friendshipAuthorization = GameAuthorization.AUTH_NOT_ALLOW
                    update(gameItem)
                }
                .show()
        }

    }
}
