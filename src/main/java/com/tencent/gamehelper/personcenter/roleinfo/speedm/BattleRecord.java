/*
 * One row of battle history. battleId and finishTime come from the top level; the rest comes from
 * "infoList" by position, not by key. Index 0 gives info from "bi". Index 1 gives key, value and
 * valueCode. Index 2 gives value3 from v.i. Index 3 gives key2 and value4 from v.i. Later entries
 * are ignored.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import org.json.JSONArray;
import org.json.JSONObject;

public class BattleRecord {
    public long battleId; //句柄,作为跳转的句柄
    public String info; //具体的信息
    public String valueCode; //第二组value中的c
    public String finishTime; //结束时间
    public String value; //第二组的value
    public String key; //第二组的key
    public String value3; // 第三组的value
    public String value4; // 第四组的value


    public static BattleRecord fromJson(JSONObject json) {
        if (json != null) {
            BattleRecord data = new BattleRecord();
            data.battleId = json.optLong("battleId");
            data.finishTime = json.optString("finishTime");
            // Without "infoList", only battleId and finishTime are set and the other fields stay
            // null.
            JSONArray list = json.optJSONArray("infoList");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject child = list.optJSONObject(i);
                    // A non-object entry leaves the fields for its position null, and the later
                    // positions are still read.
                    if (child != null) {
                        if (i == 0) {
                            data.info = child.optString("bi");
                        } else if (i == 1) {
                            data.key = child.optString("k");
                            JSONObject val = child.optJSONObject("v");
                            if (val != null) {
                                data.value = val.optString("v");
                                data.valueCode = val.optString("c");
                            }
                        } else if (i == 2) {
                            JSONObject val = child.optJSONObject("v");
                            if (val != null) {
                                data.value3 = val.optString("i");
                            }
                        } else if (i == 3) {
                            data.key2 = child.optString("k");
                            JSONObject val = child.optJSONObject("v");
                            if (val != null) {
                                data.value4 = val.optString("i");
                            }
                        }
                    }
                }
            }
            return data;
        }
        return null;
    }

    /**
     * Key of the fourth infoList entry; null unless index 3 is an object.
     */
    public String key2;
}
