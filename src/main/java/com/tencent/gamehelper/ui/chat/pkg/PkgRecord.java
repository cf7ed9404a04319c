/*
 * A sent-packet record built from a server JSON object. Missing fields fall back to 0, false or an
 * empty string, and both timestamps are converted from seconds to milliseconds.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import org.json.JSONObject;

import com.tencent.common.util.StringUtil;

public class PkgRecord {
    /**
     * 接收类型
     */
    public int receiverType;

    /**
     * 时间(毫秒)
     */
    public long time;

    /**
     * 发送时间(毫秒)
     */
    public long sendTime;

    /**
     * 红包总个数
     */
    public int number;

    /**
     * 剩余个数
     */
    public int leftNum;

    /**
     * 货币数量
     */
    public int currency;

    /**
     * 红包ID
     */
    public String moneyId;

    /**
     * 角色ID
     */
    public long roleId;

    /**
     * 是否过期
     */
    public boolean isExpire;

    public PkgRecord(JSONObject jsonObject) {
        // With a null object, every field keeps its Java default, and moneyId stays null instead
        // of an empty string.
        if (jsonObject == null) return;

        receiverType = jsonObject.optInt("receiverType");
        // Seconds times 1000; for example, 5 becomes 5000 ms.
        time = StringUtil.getJsonLongOrZero(jsonObject, "time") * 1000;
        // A missing or zero value stays 0, which the sent-record list shows as unsent.
        sendTime = StringUtil.getJsonLongOrZero(jsonObject, "sendTime") * 1000;
        number = jsonObject.optInt("number");
        leftNum = jsonObject.optInt("leftNum");
        currency = jsonObject.optInt("currency");
        moneyId = jsonObject.optString("moneyId");
        roleId = StringUtil.getJsonLongOrZero(jsonObject, "roleId");
        isExpire = jsonObject.optBoolean("isExpire");
    }
}
