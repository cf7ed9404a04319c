/*
 * Deletes and queries locally stored hot circle feed items through CircleHotFeedStorage, selecting
 * rows by feed type and save time. The public methods first map feed type 2 to 0 and 3 to 1, so
 * callers may pass either form; other values pass through unchanged. deleteBeforeTime and
 * getAfterFeedId split one type's items at the same time value, using <= for deletion and > for
 * the id list.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.CircleHotFeedItem;
import com.tencent.gamehelper.storage.CircleHotFeedStorage;

import java.util.List;

public class CircleHotFeedManager {
    private static volatile CircleHotFeedManager sInstance = null;
    /**
     * Double-checked lazy singleton; sInstance is volatile so other threads see the fully built
     * object.
     */
    public static CircleHotFeedManager getInstance() {
        if (null == sInstance) {
            synchronized (CircleHotFeedManager.class) {
                if (null == sInstance) {
                    sInstance = new CircleHotFeedManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Removes every stored item regardless of type and returns the count reported by delList.
     */
    public int deleteAll() {
        List<CircleHotFeedItem> datas = CircleHotFeedStorage.getInstance().getAllItem();
        int deleteNum = CircleHotFeedStorage.getInstance().delList(datas, false);
        return deleteNum;
    }

    public int deletAllBytype(int f_feedtype) {
        // Example: type 3 is queried as 1, type 2 as 0, and type 5 stays 5.
        if (f_feedtype == 2 || f_feedtype == 3) {
            f_feedtype = (f_feedtype == 3) ? 1 : 0;
        }
        List<CircleHotFeedItem> datas = CircleHotFeedStorage.getInstance().getSelectItemList("f_feedtype = ?", new String[]{"" + f_feedtype}, null, null);
        int deleteNum = CircleHotFeedStorage.getInstance().delList(datas, false);
        return deleteNum;
    }

    public int deleteBeforeTime(long time, int f_feedtype) {
        if (f_feedtype == 2 || f_feedtype == 3) {
            f_feedtype = (f_feedtype == 3) ? 1 : 0;
        }
        List<CircleHotFeedItem> datas = getFeedBeforeTime(time, f_feedtype);
        int deleteNum = CircleHotFeedStorage.getInstance().delList(datas, false);
        return deleteNum;
    }

    /**
     * Expects an already mapped feed type; it does no 2/3 conversion itself.
     */
    private List<CircleHotFeedItem> getFeedBeforeTime(long time, int f_feedtype) {
        List<CircleHotFeedItem> datas = CircleHotFeedStorage.getInstance().getSelectItemList("f_saveTime <= ? AND f_feedtype = ?", new String[]{"" + time, "" + f_feedtype}, null, null);
        return datas;
    }

    /**
     * Joins the ids of items saved after time with |, so items with ids 5 and 9 give 5|9; returns
     * an empty string when there are none.
     */
    public String getAfterFeedId(long time, int f_feedtype) {
        String idStr = "";
        if (f_feedtype == 2 || f_feedtype == 3) {
            f_feedtype = (f_feedtype == 3) ? 1 : 0;
        }
        List<CircleHotFeedItem> datas = CircleHotFeedStorage.getInstance().getSelectItemList("f_saveTime > ? AND f_feedtype = ? ", new String[]{"" + time, "" + f_feedtype}, null, null);
        if (datas != null && datas.size() != 0) {
            Long[] ids = new Long[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                ids[i] = datas.get(i).f_feedId;
            }
            idStr = TextUtils.join("|", ids);
        }
        return idStr;
    }

}
