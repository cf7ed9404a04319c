/*
 * Serves as a (View) -> Unit click handler: every click ignores the view and opens the game
 * authorization route for the sub-game ids given at construction.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.tencent.gamehelper.router.GameAuthRouter

/**
 * 游戏授权入口点击事件
 */
class CheckAuthorizationIsNeedShowClickListener(private val activity: FragmentActivity,private val gatherSubGameIds:MutableList<Int>) :
    (View) -> Unit {
    override fun invoke(v: View) {
        GameAuthRouter.openAuthorization(activity, gatherSubGameIds)
    }
}
