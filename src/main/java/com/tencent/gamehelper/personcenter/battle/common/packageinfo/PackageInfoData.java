/*
 * Builds one adapter item of the package-info view type from server JSON. The "info" child
 * supplies the title and jump object. Only when the title equals the literal 背包 are up to four
 * icon strings collected from "list" into icons, and each one is logged.
 */
package com.tencent.gamehelper.personcenter.battle.common.packageinfo;

import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageInfoData extends BaseAdapterItemData {

    private static final String tag = "a";

    public String title;

    public List icons = new ArrayList();

    public JSONObject jump;

    public PackageInfoData() {
        super(ItemViewType.PACKAGE_INFO);
    }

    public static PackageInfoData fromJson(JSONObject root) {
        if (root == null)
            return null;

        PackageInfoData result = new PackageInfoData();
        JSONObject info = root.optJSONObject("info");
        if (info == null)
            return null;
        result.jump = info.optJSONObject("jump");
        result.title = info.optString("title");
        if (result.title.equals("背包")) {
            JSONArray listArray = info.optJSONArray("list");
            if (listArray != null) {
                int size = listArray.length();
                // Caps the scan at four slots: a seven-entry list visits indexes 0 to 3, and a
                // two-entry list visits 0 and 1. Slots that are not objects are skipped, so icons
                // can hold fewer than four.
                size = listArray.length() < 4 ? size : 4;
                for (int i = 0; i < size; i++) {
                    JSONObject entryObject = listArray.optJSONObject(i);
                    if (entryObject != null) {
                        result.icons.add(entryObject.optString("icon"));
                        LogUtil.logText(tag, (String) result.icons.get(result.icons.size() - 1));
                    }
                }
            }
        }
        return result;
    }
}
