/*
 * Holds one liker parsed from JSON: roleId and userId come through StringUtil.getJsonLongOrZero,
 * while name and jumpType come from optString and optInt, so missing keys give empty text or 0.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.common.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class LikeItem implements Serializable {
    public long roleId;
    public long userId;
    public String name;
    public int jumpType;

    public LikeItem(JSONObject jsonObject) {
        roleId = StringUtil.getJsonLongOrZero(jsonObject, "roleId");
        userId = StringUtil.getJsonLongOrZero(jsonObject, "userId");
        name = jsonObject.optString("name");
        jumpType = jsonObject.optInt("jumpType");
    }
}
