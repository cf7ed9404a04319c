/*
 * Builds the content and interaction settings list as HomeFunctionItem entries, each holding a
 * title, the number 10005, a target and a JSON parameter string, and hands them to the adapter
 * inherited from BasePersonPrivacyActivity. Three rows are always present and point to
 * InfoActivity, and they differ only in tagId. Rows for comments, contributions and posts are
 * added only when their feature flags allow, and the last two target homepage routes that carry
 * the current user id. The order of the adds is the order shown on screen.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.common.GameCustomHelper
import com.tencent.gamehelper.modulebasecommon.ModuleConstants
import com.tencent.gamehelper.settings.ChatFeatureFlags
import com.tencent.gamehelper.utils.ResourceAccess

class UserContentSettingActivity : BasePersonPrivacyActivity() {

    /**
     * Called once from onCreate after the base class is set up, since it needs the inherited
     * adapter to exist.
     */
    private fun populateList() {
        setTitle("内容及互动")
        val items = mutableListOf<HomeFunctionItem>()
        items.add(
            HomeFunctionItem(
                "收藏记录",
                10005,
                "com.tencent.gamehelper.ui.information.InfoActivity",
                "{\"isCollectionInfos\":1,\"tagId\":0}"
            )
        )
        items.add(
            HomeFunctionItem(
                "浏览历史",
                10005,
                "com.tencent.gamehelper.ui.information.InfoActivity",
                "{\"isCollectionInfos\":1,\"tagId\":2}"
            )
        )
        items.add(
            HomeFunctionItem(
                "点赞记录",
                10005,
                "com.tencent.gamehelper.ui.information.InfoActivity",
                "{\"isCollectionInfos\":1,\"tagId\":1}"
            )
        )
        // Without the comment feature, the comment row is simply left out; its tagId 3 sits after
        // the three fixed rows.
        if (ChatFeatureFlags.isCGameCommentEnabled()) {
            items.add(
                HomeFunctionItem(
                    "评论记录",
                    10005,
                    "com.tencent.gamehelper.ui.information.InfoActivity",
                    "{\"isCollectionInfos\":1,\"tagId\":3}"
                )
            )
        }
        // Both conditions are required, so the contribution row is hidden if either the module
        // flag or GameCustomHelper says no.
        if (ResourceAccess.getBooleanOr(this, ModuleConstants.contributionEnabled, false) &&
            GameCustomHelper.shouldShowCustomHelper()
        ) {
            items.add(
                HomeFunctionItem(
                    "投稿记录",
                    10005,
                    "homepage?PERSONAL_HOMEPAGE_TO_TAB=works&TO_USER_ID=${AccountManager.getUserIdAsLong()}",
                    ""
                )
            )
        }
        if (ChatFeatureFlags.isCGameMomentEnabled()) {
            items.add(
                HomeFunctionItem(
                    "发帖记录",
                    10005,
                    "homepage?PERSONAL_HOMEPAGE_TO_TAB=moment&TO_USER_ID=${AccountManager.getUserIdAsLong()}",
                    ""
                )
            )
        }
        // The whole list is replaced and then refreshed in full, which keeps the rows in the same
        // order as the adds above.
        mAdapter.items = items
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        populateList()
    }
}
