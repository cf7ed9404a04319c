/*
 * Default ItemDataSource: each method wraps one mainRecord entry in the matching row object,
 * usually as a one-element list, while records expand into several rows. Because mainRecordItems
 * returns null, parse always walks the mainRecord array with this provider. Some rows also read
 * role fields from the shared data object.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.personcenter.battle.common.packageinfo.PackageInfoData;
import com.tencent.gamehelper.personcenter.battle.common.ranking.RankingListData;
import com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord.MoreBattleRecordData;
import com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord.RecentBattleData;
import com.tencent.gamehelper.personcenter.battle.common.weaponprofic.WeaponProficiencyData;
import com.tencent.gamehelper.personcenter.battle.pg.calendar.CalendarData;
import com.tencent.gamehelper.personcenter.battle.pg.toolbar.ToolBarData;
import com.tencent.gamehelper.personcenter.roleinfo.speedm.SeasonOverviewItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 各种战绩组件item数据生成类
 */
@SuppressWarnings("rawtypes")
public class BattleItemDataProvider implements ItemDataSource {

    @Override
    public List calendarItems(JSONObject data, JSONObject item) {
        ArrayList calendarCompDatas = new ArrayList();
        calendarCompDatas.add(CalendarData.fromJson(item));
        return calendarCompDatas;
    }

    @Override
    public List recordItems(JSONObject data, JSONObject item) {
        // Every record row receives the role icon and name from the data object; optString gives
        // an empty string when either is absent.
        List recordItems = RecentBattleData.parseList(item, data.optString("roleIcon"), data.optString("roleName"));
        // A trailing 'more' row is added only when there are records and the entry has an info
        // object. For example, info with hasMore 1 and two records gives three rows, the last with
        // hasMore true. A missing jump leaves jump null, and a missing roleId gives 0.
        if (recordItems != null && recordItems.size() > 0) {
            JSONObject info = item.optJSONObject("info");
            if (info != null) {
                boolean hasMore = info.optInt("hasMore", 0) == 1;
                JSONObject jumpInfo = info.optJSONObject("jump");
                HomePageFunction jump = null;
                if (jumpInfo != null) {
                    jump = new HomePageFunction(jumpInfo);
                }
                long roleId = StringUtil.getJsonLongOrZero(data,"roleId");
                recordItems.add(new MoreBattleRecordData(hasMore, roleId, jump));
            }
        }
        return recordItems;
    }

    @Override
    public List weaponItems(JSONObject data, JSONObject item) {
        ArrayList items = new ArrayList();
        items.add(WeaponProficiencyData.fromJson(item));
        return items;
    }

    @Override
    public List rankingItems(JSONObject data, JSONObject item) {
        ArrayList items = new ArrayList();
        items.add(RankingListData.fromJson(item));
        return items;
    }

    @Override
    public List recentItems(JSONObject data, JSONObject item) {
        ArrayList items = new ArrayList();
        // Unlike the other rows, the season overview row is built from both the data object and
        // the entry.
        items.add(SeasonOverviewItemData.fromJson(data, item));
        return items;
    }

    @Override
    public List toolbarItems(JSONObject data, JSONObject item) {
        ArrayList items = new ArrayList();
        // The toolbar row receives the whole data object serialized back into a string.
        items.add(ToolBarData.fromJson(item, data.toString()));
        return items;
    }

    @Override
    public List packageItems(JSONObject data, JSONObject item) {
        ArrayList items = new ArrayList();
        items.add(PackageInfoData.fromJson(item));
        return items;
    }

    @Override
    public List mainRecordItems(JSONObject data) {
        return null;
    }
}
