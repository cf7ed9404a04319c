/*
 * Manages stored hot feed items: it deletes them by save time or all at once, and builds a
 * "|"-separated id string of the newest ones, capped by a count from MomentDataManager.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.storage.HotFeedStorage;

import java.util.List;

public class HotFeedManager {
    private static volatile HotFeedManager sInstance;
    /**
     * Holds "200" until getAfterFeedId first overwrites it; it is passed as the query limit.
     */
    private String momentMaxFromIds = "200";

    public static HotFeedManager getInstance() {
        if (sInstance == null) {
            synchronized (FeedManager.class) {
                if (sInstance == null) {
                    sInstance = new HotFeedManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Deletes rows whose f_saveTime is at or before saveTime and returns the count that delList
     * reports.
     */
    public int deleteBeforeTime(long saveTime) {
        List<HotFeedItem> items = this.getFeedBeforeTime(saveTime);
        return HotFeedStorage.getInstance().delList(items, false);
    }

    public void deleteAll() {
        List<HotFeedItem> feedList = HotFeedStorage.getInstance().getAllItem();
        HotFeedStorage.getInstance().delList(feedList, false);
    }

    private List<HotFeedItem> getFeedBeforeTime(long saveTime) {
        List<HotFeedItem> list;
        list = HotFeedStorage.getInstance().getSelectItemList("f_saveTime <= ?", new String[]{saveTime + ""}, null, null);
        return list;
    }

    /**
     * Refreshes the limit on each call and reads feeds newest first; for example, ids 7, 5 and 3
     * give "7|5|3", and no rows give an empty string.
     */
    public String getAfterFeedId(long saveTime) {
        Long[] ids;
        List<HotFeedItem> list;
        String fIds = "";
        this.momentMaxFromIds = MomentDataManager.getMomentMaxFromIds();
        list = HotFeedStorage.getInstance().getSelectItemList(null, null, "f_saveTime desc", momentMaxFromIds);
        if (null != list && list.size() != 0) {
            ids = new Long[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                HotFeedItem item = list.get(i);
                ids[i] = item.f_feedId;
            }
            fIds = TextUtils.join("|", ids);
        }
        return fIds;
    }
}
