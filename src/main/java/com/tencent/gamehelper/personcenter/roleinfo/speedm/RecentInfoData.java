/*
 * Adapter item for the recent-battles block, built from JSON. It holds the match-list hide flag,
 * label text and role id, and, from the first element of "mainRecord", the jump target and a list
 * of BattleRecord rows.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentInfoData extends BaseAdapterItemData {
    public List records;
    public JSONObject jump;
    /**
     * The view treats 0 as shown and 1 as hidden and flips it with 1 - value; other values hide
     * the toggle.
     */
    public int hideMatchList;
    public String matchListText;
    public long roleId;
    /**
     * fromJson never sets this, so it stays false there, and the view then hides the toggle icon.
     */
    public boolean showToggle;

    public RecentInfoData() {
        super(BaseAdapterItemData.ItemViewType.RECENT_INFO_LIST);
    }

    public static RecentInfoData fromJson(JSONObject json) {
        if (json != null) {
            RecentInfoData recentInfoData = new RecentInfoData();
            recentInfoData.hideMatchList = json.optInt("hidematchlist");
            recentInfoData.matchListText = json.optString("matchListText");
            recentInfoData.roleId = json.optLong("roleId");
            JSONArray mainRecord = json.optJSONArray("mainRecord");
            // Only the first "mainRecord" element is read; later elements are ignored.
            if (mainRecord != null && mainRecord.length() > 0) {
                JSONObject infoJson = mainRecord.optJSONObject(0);
                if (infoJson != null) {
                    recentInfoData.jump = infoJson.optJSONObject("jump");
                    JSONArray listJson = infoJson.optJSONArray("list");
                    // records stays null when "list" is missing or empty. It becomes an empty list
                    // when every entry fails to parse.
                    if (listJson != null && listJson.length() > 0) {
                        List<BattleRecord> records = new ArrayList<>();
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.optJSONObject(i);
                            BattleRecord data = BattleRecord.fromJson(item);
                            if (data != null) {
                                records.add(data);
                            }
                        }
                        recentInfoData.records = records;
                    }
                }
            }
            return recentInfoData;

        }
        return null;
    }
}
