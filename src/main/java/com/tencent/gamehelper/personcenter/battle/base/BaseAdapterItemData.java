/*
 * Turns a role-card JSON string into the flat list of rows a battle list adapter shows, and gives
 * each row a view type. parse reads the root object, then parseRecords first offers the data
 * object to the ItemDataSource's mainRecordItems; only if that returns nothing does it walk the
 * mainRecord array and pass each entry to the source method its type code selects. Each row
 * carries an ItemViewType whose int value the adapter uses to pick a holder.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 适配器Adapter item里的数据对象
 */
public class BaseAdapterItemData {
    public String name;
    /**
     * Set once in the constructor and must be non-null, since getViewType dereferences it whenever
     * the adapter asks for a row's type.
     */
    private ItemViewType viewType;

    public BaseAdapterItemData(ItemViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns null for a null or empty string and for any exception raised while parsing,
     * including one thrown inside the data source. An empty list means the JSON parsed but
     * produced no rows.
     */
    public static List parse(String json, ItemDataSource dataParser) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject rootJson = new JSONObject(json);
                return parseRecords(rootJson, dataParser);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * A non-empty mainRecordItems result replaces the whole mainRecord walk. If the root has no
     * data object, data is null and the mainRecord lookup throws, which parse turns into null.
     */
    private static List parseRecords(JSONObject json, ItemDataSource dataParser) {
        if (json == null) {
            return null;
        }

        JSONObject data = json.optJSONObject("data");
        List levelMainData = dataParser.mainRecordItems(data);
        if (levelMainData != null && levelMainData.size() != 0) {

            return levelMainData;
        }

        List items = new ArrayList();

        JSONArray records;
        JSONObject item;
        records = data.optJSONArray("mainRecord");
        if (records != null) {
            for (int i = 0; i < records.length(); ++i) {
                item = records.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                // The code picks the source method; for example, an entry with type 4 adds
                // whatever weaponItems returns. Type 2, unknown codes and non-object entries add
                // nothing. Results go through addAll, so each source method must return a list,
                // not null.
                switch (item.optInt("type")) {
                    case 1:
                        items.addAll(dataParser.recentItems(data, item));
                        break;
                    case 7:
                        items.addAll(dataParser.calendarItems(data, item));
                        break;
                    case 4:
                        items.addAll(dataParser.weaponItems(data, item));
                        break;
                    case 5:
                        items.addAll(dataParser.rankingItems(data, item));
                        break;
                    case 3:
                        items.addAll(dataParser.recordItems(data, item));
                        break;
                    case 6:
                        items.addAll(dataParser.packageItems(data, item));
                        break;
                    case 8:
                        items.addAll(dataParser.toolbarItems(data, item));
                        break;
                    default:
                        continue;
                }
            }
        }

        return items;
    }

    public int getViewType() {
        return viewType.typeValue();
    }

    /**
     * Values must stay between 0 and the constant count minus one, because BattleAdapter returns
     * typeValue as the list view type and values().length as the type count.
     */
    public enum ItemViewType {
        SEASON_OVERVIEW_INFO(0),    // 战区(赛季)总览
        RECENT_INFO_LIST(1),        // 最新战绩
        MORE_BATTLE_RECORD_INFO(2), // 更多战绩
        PACKAGE_INFO(3),            // 礼包信息
        RANKING_LIST_INFO(4),       // 排行榜信息
        WEAPON_INFO(5),             // 武器信息
        TOOL_BAR(6),                // 工具栏
        CALENDAR(7),                //日历
        ROLE_CARD_INFO(8),
        MY_FAVORITES(9);
        private int viewType;

        ItemViewType(int viewType) {
            this.viewType = viewType;
        }

        public int typeValue() {
            return viewType;
        }
    }

}
