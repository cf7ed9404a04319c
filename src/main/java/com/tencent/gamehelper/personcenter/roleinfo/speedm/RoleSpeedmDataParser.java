/*
 * Turns one role JSON object into adapter items in a fixed order: role card, favorites and
 * privileges, then recent records. The constructor's type and highlighted flag are copied onto the
 * card and the recent-records item.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import com.tencent.gamehelper.personcenter.battle.base.BattleItemDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoleSpeedmDataParser extends BattleItemDataProvider {
    private int type;
    private boolean highlighted;

    public RoleSpeedmDataParser(int type, boolean highlighted) {
        this.type = type;
        this.highlighted = highlighted;
    }

    @Override
    public List mainRecordItems(JSONObject data) {
        List recordItems = new ArrayList();

        // 根据数据初始化角色卡片
        RoleCardItemData roleData = RoleCardItemData.fromJson(data);
        // RoleCardItemData.fromJson returns null only for null data, and then the card is left
        // out.
        if (roleData != null) {
            roleData.sortIndex = type;
            roleData.highlighted = highlighted;
            recordItems.add(roleData);
        }

        // 收藏夹类型与专享特权
        MyFavoritesData myFavoritesData = MyFavoritesData.fromJson(data);
        if (myFavoritesData != null) {
            recordItems.add(myFavoritesData);
        }

        // 最近战绩信息
        RecentInfoData recentInfoData = RecentInfoData.fromJson(data);
        // The recent-records item is always added, built empty when parsing gives nothing, so the
        // list is never empty.
        if (recentInfoData == null) {
            recentInfoData = new RecentInfoData();
        }
        // The same highlighted flag marks the card and decides whether recent records show a
        // toggle.
        recentInfoData.showToggle = highlighted;
        recordItems.add(recentInfoData);

        return recordItems;
    }
}
