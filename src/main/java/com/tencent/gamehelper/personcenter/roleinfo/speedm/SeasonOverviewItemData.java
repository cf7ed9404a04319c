/*
 * Adapter item for the season overview, combining parsed season data with a few fields of the
 * role.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import org.json.JSONObject;

public class SeasonOverviewItemData extends BaseAdapterItemData {
    public SeasonData seasonData;
    public String roleName;
    public String displayName;
    public long roleId;
    public int gameOnline;
    int fastBind;

    public SeasonOverviewItemData(ItemViewType type) {
        super(type);
    }

    /**
     * Always returns an item; seasonData is parsed even when roleObj is null, and the role fields
     * then keep their defaults.
     */
    public static SeasonOverviewItemData fromJson(JSONObject roleObj, JSONObject seasonDataJson) {
        SeasonOverviewItemData seasonOverviewItemData = new SeasonOverviewItemData(ItemViewType.SEASON_OVERVIEW_INFO);
        seasonOverviewItemData.seasonData = SeasonData.fromJson(seasonDataJson);
        if (roleObj != null) {
            seasonOverviewItemData.roleName = roleObj.optString("roleName");
            // Read through StringUtil.getJsonLongOrZero instead of optLong.
            seasonOverviewItemData.roleId = StringUtil.getJsonLongOrZero(roleObj, "roleId");
            seasonOverviewItemData.gameOnline = roleObj.optInt("gameOnline");
            // displayName starts out as the same roleName value.
            seasonOverviewItemData.displayName = roleObj.optString("roleName");
            // Defaults to 0 when the key is absent.
            seasonOverviewItemData.fastBind = roleObj.optInt("fastBind", 0);
        }
        return seasonOverviewItemData;
    }
}
