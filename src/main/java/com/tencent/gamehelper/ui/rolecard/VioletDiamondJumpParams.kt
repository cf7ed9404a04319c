/*
 * Fills a jump request's parameter map with the current sub-game id and a fixed category and
 * parentId.
 */
package com.tencent.gamehelper.ui.rolecard

import com.tencent.gamehelper.manager.GameManager

object VioletDiamondJumpParams : (MutableMap<String, Any>) -> Unit {
    override fun invoke(params: MutableMap<String, Any>) {
        params["gameId"] = GameManager.getInstance().currentSubGameId
        params["category"] = 2
        params["parentId"] = 0
    }
}
