/*
 * Turns one search-result JSON object into a typed bean chosen by its type string: moments,
 * groups, live items, circles, news and strangers each get their own bean class. Callers receive
 * Object and must check its class. Null comes back for null JSON, an empty type, an unknown type,
 * or a news item with no param.
 */
package com.tencent.gamehelper.ui.search;

import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.storage.InfoCacheStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser {

    public static Object parseSearchItem(JSONObject json, String type) {
        if (json != null && !TextUtils.isEmpty(type)) {
            switch (type) {
                // Moment and qamoment results share SearchMomentBean, and the feed data is parsed
                // right away so the bean is ready to show.
                case "moment":
                case "qamoment":
                    SearchMomentBean momentBean = new SearchMomentBean(type);
                    FeedItem item = FeedItem.initFromJson(json);
                    item.parseFeedData();
                    momentBean.feedItem = item;
                    return momentBean;
                case "group":
                    SearchGroupBean resultContentBean = new SearchGroupBean(json, type);
                    return resultContentBean;
                case "live":
                    SearchLiveBean searchLiveBean = new SearchLiveBean(json, type);
                    return searchLiveBean;
                case "circle":
                    SearchCircleBean searchCircleBean = new SearchCircleBean(json, type);
                    return searchCircleBean;
                case "news":
                    // News details arrive as a JSON string nested inside param, which is then
                    // parsed a second time.
                    String newsStr = json.optString("param");
                    if (TextUtils.isEmpty(newsStr)) {
                        return null;
                    }
                    SearchNewsBean newsBean = new SearchNewsBean(type);
                    try {
                        JSONObject newsObject = new JSONObject(newsStr);
                        newsBean.channelType = newsObject.optString("channelType");
                        newsBean.info = new InformationBean(newsObject);
                        // The read state comes from the local info cache, looked up by the info
                        // id.
                        newsBean.info.f_hasReaded = InfoCacheStorage.getInstance().isHasReaded(newsBean.info.f_infoId);
                    } catch (JSONException e) {
                        // A bad param string is only logged; the bean is still returned, with any
                        // fields set before the failure kept and the rest left null.
                        e.printStackTrace();
                    }
                    return newsBean;
                case "stranger":
                    return new SearchStrangerBean(json, type);
            }
        }

        return null;
    }

}
