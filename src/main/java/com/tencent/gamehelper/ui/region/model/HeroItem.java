package com.tencent.gamehelper.ui.region.model;

import org.json.JSONObject;

/**
 * 英雄
 */

public class HeroItem {
    /* 英雄名称 */
    public String heroName;
    /* 英雄图标 */
    public String icon;
    /* 英雄胜率 */
    public String winRate;
    /* 点击按钮 */
    public JSONObject button;
}
