/*
 * Holds one currency's name, type, unit price and per-person, per-packet and per-order limits,
 * parsed from a JSON object.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import org.json.JSONObject;

public class PkgCurrencyInfo {
    public String currencyName; // 货币名称
    public int currencyType;    // 货币类型
    public float price;         // 单价
    public int maxOne;          // 单人最大值
    public int minOne;          // 单人最小值
    public int maxNum;          // 最大红包数
    public int minNum;          // 最小红包数
    public int maxAmount;       // 一笔最大额度
    public int minAmount;       // 一笔最小额度

    /**
     * A null object leaves every field at its default. A missing key gives 0 or an empty name, and
     * price becomes NaN because optDouble returns NaN.
     */
    public PkgCurrencyInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        currencyType = data.optInt("currencyType");
        currencyName = data.optString("currencyName");
        price = (float) data.optDouble("price");
        minOne = data.optInt("minOne");
        maxOne = data.optInt("maxOne");
        minNum = data.optInt("minNum");
        maxNum = data.optInt("maxNum");
        minAmount = data.optInt("minAmount");
        maxAmount = data.optInt("maxAmount");
    }
}
