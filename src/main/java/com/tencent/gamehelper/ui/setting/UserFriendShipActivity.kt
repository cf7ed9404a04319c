/*
 * Builds the social and relationship settings list from HomeFunctionItem entries and passes it to
 * the adapter inherited from BasePersonPrivacyActivity. The follow and blacklist row, which
 * targets MainActivity, appears only when chat is enabled. The fans and total visits rows always
 * appear and target the visit_list route with the current user id.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import com.tencent.common.util.StringUtil
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.settings.ChatFeatureFlags

class UserFriendShipActivity : BasePersonPrivacyActivity() {

    private fun populateList() {
        setTitle("社交及关系")
        val items = mutableListOf<HomeFunctionItem>()
        if (ChatFeatureFlags.isCGameChatEnabled()) {
            items.add(
                HomeFunctionItem(
                    "已关注和黑名单",
                    10005,
                    "com.tencent.gamehelper.ui.main.MainActivity",
                    "{\"type\":10011,\"subTabName\":\"friend\"},"
                )
            )
        }
        // This row and the next differ only in enterType, 1 here and 0 for total visits, and both
        // parse the user id with StringUtil.parseLongSafe.
        items.add(
            HomeFunctionItem(
                "粉丝列表",
                10005,
                "visit_list?enterType=1&userId=${StringUtil.parseLongSafe(AccountManager.getUserId())}",
                ""
            )
        )
        items.add(
            HomeFunctionItem(
                "主页总访问",
                10005,
                "visit_list?enterType=0&userId=${StringUtil.parseLongSafe(AccountManager.getUserId())}",
                ""
            )
        )
        // The list is replaced in full and then refreshed, so the rows appear in the order they
        // were added.
        mAdapter.items = items
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        populateList()
    }
}
