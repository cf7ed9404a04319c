/*
 * Feeds a paged moment list. Each request built by createSceneRequest advances pageIndex and asks
 * EventTeamMomentsScene for that page, using the fixed owner, last-moment and scene values.
 * parseItems then turns the reply's "momentList" into FeedItem objects. More pages are offered
 * only while friendUserId is exactly zero.
 */
package com.tencent.gamehelper.ui.moment

import android.app.Activity
import android.widget.ListView
import com.tencent.gamehelper.model.FeedItem
import com.tencent.gamehelper.netscene.BaseNetScene
import com.tencent.gamehelper.netscene.EventTeamMomentsScene
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MomentListLoader(
    activity: Activity,
    listView: ListView,
    wrapper: ContextWrapper,
    private val ownerId: Long,
    private val lastMomentId: Long,
    private val sceneType: Long
) : BaseMomentFeedAdapter(activity, listView, wrapper) {

    /**
     * A null contextWrapper makes the comparison false, so no further pages are requested.
     */
    override fun canLoadMore() = contextWrapper?.friendUserId == 0L

    override fun parseItems(json: JSONObject?): MutableList<FeedItem> {
        val items = mutableListOf<FeedItem>()
        json ?: return items
        try {
            // A missing array or a bad element throws JSONException, which is caught below; items
            // parsed before that point are still returned.
            val list: JSONArray = json.getJSONArray("momentList")
            for (i in 0 until list.length()) {
                val jo = list.getJSONObject(i)
                parseFeedItem(jo).apply {
                    this.parseFeedData()
                    items.add(this)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return items
    }

    override fun parseFeedItem(jo: JSONObject): FeedItem {
        // Forces f_isShowGZ to 0 on every item, overriding whatever the base parser set.
        return super.parseFeedItem(jo).apply { f_isShowGZ = 0 }
    }

    override fun createSceneRequest(): BaseNetScene {
        // Incremented before use, so each call requests the next page; a pageIndex of 0 yields a
        // first request for page 1.
        pageIndex++
        return EventTeamMomentsScene(pageIndex, ownerId, lastMomentId, sceneType)
    }

    // 此列表无需额外处理
    override fun onRefreshStart() {}
}
