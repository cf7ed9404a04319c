package com.tencent.gamehelper.ui.region.model;

import org.json.JSONObject;

/**
 * 对战记录
 */

public class HistoryItem {
    /* 昵称 */
    public String nickname;
    /* 头像 */
    public String avatar;
    /* 性别 */
    public int sex;
    /* 结果 */
    public int result;
    /* 点击按钮 */
    public JSONObject button;
}
