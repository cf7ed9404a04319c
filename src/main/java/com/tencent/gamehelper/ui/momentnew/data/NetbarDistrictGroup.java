/*
 * Parses a titled group of districts from JSON, turning each element of the "list" array into a
 * NetbarDistrict through NetbarDistrict.fromJson.
 */
package com.tencent.gamehelper.ui.momentnew.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetbarDistrictGroup {
    public String title;
    public ArrayList<NetbarDistrict> districts = new ArrayList<>(0);

    /**
     * Ends as the index of the last parsed element, e.g. 4 for five entries, and stays 0 when the
     * list is absent or empty.
     */
    public int lastIndex = 0;

    public static NetbarDistrictGroup fromJson(JSONObject obj) {
        if (obj == null) return null;
        NetbarDistrictGroup districtGroup = new NetbarDistrictGroup();
        districtGroup.title = obj.optString("title");
        JSONArray jsonArray = obj.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i=0; i<jsonArray.length(); i++) {
                // optJSONObject yields null for a non-object element, so fromJson returns null and
                // a null entry is still added.
                NetbarDistrict district = NetbarDistrict.fromJson(jsonArray.optJSONObject(i));
                districtGroup.lastIndex = i;
                districtGroup.districts.add(district);
            }
        }
        return districtGroup;
    }
}
