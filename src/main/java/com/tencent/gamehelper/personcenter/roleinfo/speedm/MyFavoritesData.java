/*
 * Adapter item for the favorites block. It is built from "proList", where each object entry
 * becomes a ProItem stamped with the top-level roleId. fromJson returns null when the input is
 * null or "proList" is missing or empty, so no item is produced in those cases.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoritesData extends BaseAdapterItemData {
    /**
     * Contains only object entries; entries that are not objects are skipped, so this may be
     * shorter than the JSON array.
     */
    public List proList; //List<ProItem>
    public long roleId;

    public MyFavoritesData() {
        super(BaseAdapterItemData.ItemViewType.MY_FAVORITES);
    }

    public static MyFavoritesData fromJson(JSONObject json) {
        if (json != null) {
            long roleId = json.optLong("roleId");
            JSONArray list = json.optJSONArray("proList");
            if (list != null && list.length() > 0) {
                MyFavoritesData data = new MyFavoritesData();
                data.proList = new ArrayList();
                data.roleId = roleId;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject proJson = list.optJSONObject(i);
                    if (proJson != null) {
                        ProItem item = new ProItem();
                        item.name = proJson.optString("name");
                        item.title = proJson.optString("title");
                        item.level = proJson.optString("level");
                        item.pic = proJson.optString("pic");
                        // Defaults to -1 when "hide" is absent, which keeps a missing value
                        // distinct from an explicit 0.
                        item.hide = proJson.optInt("hide", -1);
                        item.total = proJson.optString("total");
                        item.roleId = roleId;
                        data.proList.add(item);
                    }
                }
                return data;
            }

        }
        return null;
    }

}
