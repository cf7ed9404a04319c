/*
 * Builds the overflow menu of an information page and carries out its favorite and share actions.
 * favoriteStatusMap is the shared cache of favorite state for each information id.
 * queryInfoCollectionStatus fills it from the server, showMoreMenu reads it to label the favorite
 * item, and addFavorite and removeFavorite update it after a successful request, so the query
 * should run before the menu opens. The share item opens a ShareDialog whose parameters come from
 * the hosting activity's intent extras plus a bundle from buildShareBundle.
 */
package com.tencent.gamehelper.webview

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.tencent.bible.skin.SkinResources
import com.tencent.common.util.DeviceInfoUtils
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResDrawables
import com.tencent.gamehelper.ResourceIdsH
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.netscene.AddCollectionScene
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.DeleteCollectionScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.ui.information.ActionPopup
import com.tencent.gamehelper.ui.skin.Direction
import com.tencent.gamehelper.view.ShareDialog
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONException
import org.json.JSONObject

object InformationMoreMenuHelper {

    /**
     * An entry holds the query result, becomes true after a successful add and is removed after a
     * successful remove. A missing id reads as not favorite.
     */
    @JvmStatic
    val favoriteStatusMap = mutableMapOf<Long, Boolean>()

    @JvmStatic
    fun queryInfoCollectionStatus(infoId: Long) {
        BaseRequester.create("/user/incollection")
            .setParamFiller {
                this["iInfoId"] = infoId
                this["userId"] = AccountManager.getUserId()
                val gameInfo = AccountMgr.getInstance().currentGameInfo
                // When no current game is set, -1 is sent as gameId.
                this["gameId"] = gameInfo?.f_gameId ?: -1
            }
            .setOnSuccess { isFavorite ->
                Log.d("InformationMoreMenu", "getInfoCollectionData:$isFavorite")
                // A null result is stored as false, so the id is then known as not favorite.
                // Failures leave the map unchanged.
                favoriteStatusMap[infoId] = isFavorite as? Boolean ?: false
            }
            .setOnFailure {

            }.execute()
    }

    @JvmStatic
    fun showMoreMenu(activity: Activity?, menu: View, infoId: Long, webType: Int, shareUniqueId: Long?) {
        if (activity == null) {
            return
        }
        val actionPopup = ActionPopup(activity, ResourceIdsH.information_more_menu)
        val padding = DeviceInfoUtils.dpToPx(activity, 15F)

        val favoriteView = IdRes.collect_item
        // Ids of 0 or below hide both the favorite item and its divider.
        if (infoId > 0) {
            // This value is read once, when the menu is built. The click handler uses this
            // snapshot, so it chooses add or remove from the state the user sees.
            val isFavorite = favoriteStatusMap[infoId]
            val favoriteDrawable = SkinResources.getDrawable2(activity, ResDrawables.icon_collected)
            val unFavoriteDrawable = SkinResources.getDrawable2(activity, ResDrawables.icon_uncollected)
            actionPopup.setText3(favoriteView, if (isFavorite == true) "取消收藏" else "收藏")
            actionPopup.setTextDrawable(favoriteView, if (isFavorite == true) favoriteDrawable else unFavoriteDrawable, padding, Direction.LEFT)
            actionPopup.setTextPadding(favoriteView, padding, Direction.LEFT)
            actionPopup.setTextPadding(favoriteView, padding, Direction.RIGHT)
            actionPopup.bindClick(favoriteView, {
                onFavoriteMenuClick(isFavorite, activity, infoId, actionPopup, it)
            })
        } else {
            actionPopup.setViewVisibilityOption(favoriteView, View.GONE)
            actionPopup.setViewVisibilityOption(IdRes.collect_divider, View.GONE)
        }

        val shareView = IdRes.share_item
        val gameInfo = AccountMgr.getInstance().currentGameInfo
        // Sharing is offered only when a current game exists and its f_chat flag is true.
        if (gameInfo != null && gameInfo.f_chat) {
            actionPopup.setTextDrawable(shareView, SkinResources.getDrawable2(activity, ResDrawables.icon_share), padding, Direction.LEFT)
            actionPopup.setTextPadding(shareView, padding, Direction.LEFT)
            actionPopup.setTextPadding(shareView, padding, Direction.RIGHT)
            actionPopup.setText3(shareView, "分享")
            actionPopup.bindClick(shareView, {
                onShareMenuClick(activity, webType, shareUniqueId, actionPopup, it)
            })
        } else {
            actionPopup.setViewVisibilityOption(shareView, View.GONE)
        }

        val yOffset = DeviceInfoUtils.dpToPx(activity, 5F)
        // The popup is anchored below the menu view and shifted down by 5 dp.
        actionPopup.showAtOffset(menu, 0, yOffset)
    }

    private fun onFavoriteMenuClick(isFavorite: Boolean?, activity: Activity, infoId: Long, actionPopup: ActionPopup, view: View) {
        // 判断当前是 收藏 还是 取消收藏
        if (isFavorite == true) {
            removeFavorite(activity, infoId)
        } else {
            addFavorite(activity, infoId)
        }
        // The popup closes right after the request is sent, before its result arrives.
        actionPopup.dismiss()
    }

    private fun onShareMenuClick(activity: Activity, webType: Int, shareUniqueId: Long?, actionPopup: ActionPopup, view: View) {
        showShareDialog(activity, webType, shareUniqueId)
        actionPopup.dismiss()
    }

    private fun addFavorite(context: Context, infoId: Long) {
        val scene = AddCollectionScene(infoId)
        // The cache is set to true only when both codes are 0. Otherwise the server's error string
        // is shown and the cache stays unchanged.
        scene.setCallback { resultCode, errCode, errStr, obj, param ->
            if (resultCode == 0 && errCode == 0) {
                favoriteStatusMap[infoId] = true
                TGTToast.showToast(context, "收藏成功", Toast.LENGTH_SHORT)
            } else {
                TGTToast.showToast(context, "" + errStr, Toast.LENGTH_SHORT)
            }
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun removeFavorite(context: Context, infoId: Long) {
        val scene = DeleteCollectionScene(infoId)
        scene.setCallback { resultCode, errCode, errStr, obj, param ->
            if (resultCode == 0 && errCode == 0) {
                // Removing the entry, rather than storing false, also leaves the id reading as not
                // favorite in showMoreMenu.
                favoriteStatusMap.remove(infoId)
                TGTToast.showToast(context, "取消收藏成功", Toast.LENGTH_SHORT)
            } else {
                TGTToast.showToast(context, "" + errStr, Toast.LENGTH_SHORT)
            }
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    @JvmStatic
    fun buildShareBundle(uri: String?, webType: Int) : Bundle {
        val momentExtras = Bundle()
        momentExtras.putBoolean("isRedirect", true)
        val momentBtnItem = JSONObject()
        try {
            momentBtnItem.put("uri", uri)
            momentBtnItem.put("MODULE_ID", uri)
            momentBtnItem.put("type", getShareType(webType))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        momentExtras.putString("momentButton", momentBtnItem.toString())
        return momentExtras
    }

    private fun getShareType(webType: Int): Int {
        val type: Int
        // Maps the page's webType to a share type code. For example, webType 2 gives 10032 and
        // webType 1 gives 10009; webType 3 and every unlisted value give 10003.
        type = when (webType) {
            4 -> { 10004 }

            3 -> { 10003 }

            2 -> { 10032 }

            1 -> { 10009 }

            else -> { 10003 }
        }
        return type
    }

    private fun showShareDialog(activity: Activity?, webType: Int, shareUniqueId: Long?) {
        if (activity == null) {
            return
        }
        // All share content is taken from the launching intent. Missing string extras stay null,
        // and missing numeric extras default to 0.
        val activityIntent = activity.intent
        // 资讯Id
        val infoId = activityIntent.getLongExtra("infoId", 0)
        // 标题
        val title = activityIntent.getStringExtra("title")
        // 摘要
        val summary = activityIntent.getStringExtra("summary")
        // 图标（可以为空）
        val imageUrl = activityIntent.getStringExtra("icon")
        // url
        val url = activityIntent.getStringExtra("url")

        val momentExtras: Bundle = buildShareBundle(url, webType)
        momentExtras.putLong("infoId", infoId)
        val infoType = activityIntent.getIntExtra("infoType", 0)
        momentExtras.putInt("infoType", infoType)

        // For example, webType 1 or 10009 with shareUniqueId 42 passes 42, while webType 3 or a
        // null id passes -1.
        val shareType = getShareType(webType)
        val shareId = if ((webType == 10009 || webType == 10032 || shareType == 10009 || shareType == 10032) && shareUniqueId != null) { shareUniqueId } else { -1L }
        val shareDialog = ShareDialog(activity, shareId)
        var shareTypes = intArrayOf(5, 8)
        // Info types 2 and 3 get the longer list of six channels; every other type gets only two.
        if (infoType == 2 || infoType == 3) {
            shareTypes = intArrayOf(8, 5, 1, 2, 3, 4)
        }
        val imageList = ArrayList<String>()
        // An empty or missing icon leaves the image list empty instead of adding a blank entry.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            imageList.add(imageUrl)
        }
        shareDialog.setWebShareParams(shareTypes, title, summary, url, imageList, momentExtras)
        shareDialog.show()
    }
}
