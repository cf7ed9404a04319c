/*
 * Reads moment settings from two JSON strings kept in the default MmkvPrefs store: a general
 * parameter set and a share config keyed by sub-game id. Every getter re-reads and re-parses the
 * stored string on each call, with nothing cached. Each falls back to a default or to null when
 * the string is missing or invalid. Per-sub-game getters go through getSubGameConfig, which picks
 * the object for the current sub-game out of the share config.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentConfig {
    /**
     * 分页获取的页大小
     * */
    public static int getPageSize() {
        JSONObject jsonObject = getConfigParams();
        // The default of 20 applies only when no valid config is stored; a stored config without
        // cPageNum yields 0 through optInt.
        int pageSize = 20;
        if (jsonObject != null) {
            pageSize = jsonObject.optInt("cPageNum");
        }
        return pageSize;
    }

    /**
     * 获取对应子游戏
     * */
    public static JSONObject getSubGameConfig() {
        int gameId = GameManager.getInstance().getCurrentSubGameId();
        // A sub-game id below 1 means no sub-game is selected, so no per-game config is looked up.
        if (gameId < 1) {
            return null;
        }
        JSONObject jsonObject = getShareConfig();
        if (jsonObject != null) {
            // The share config is keyed by the game id as a string, for example key "5" for
            // sub-game 5; an absent key gives null.
            JSONObject jsonSub = jsonObject.optJSONObject(String.valueOf(gameId));
            return jsonSub;
        }
        return null;
    }

    /**
     * 获取h5的url
     * */
    public static String getH5Url() {
        JSONObject jsonObject = getSubGameConfig();
        String url = null;
        if (jsonObject != null) {
            // optString returns an empty string for a missing key, so hasH5Url treats both null
            // and empty as no URL.
            url = jsonObject.optString("h5Url");
        }
        return url;
    }

    /**
     * 链接名称
     * */
    public static String getLinkName() {
        JSONObject jsonObject = getSubGameConfig();
        String name = null;
        if (jsonObject != null) {
            name = jsonObject.optString("linkName");
        }
        return name;
    }

    /**
     * 话题id
     * */
    public static long getTopicId() {
        JSONObject jsonObject = getSubGameConfig();
        long topicId = 0L;
        if (jsonObject != null) {
            topicId = jsonObject.optLong("topicId");
        }
        return topicId;
    }

    /**
     * 获取话题
     * */
    public static String getTopicName() {
        JSONObject jsonObject = getSubGameConfig();
        String topic = null;
        if (jsonObject != null) {
            topic = jsonObject.optString("topicName");
        }
        return topic;
    }

    /**
     * 推荐的评论预览条数
     * */
    public static int getDisCommentNum() {
        JSONObject jsonObject = getConfigParams();
        int num = 10;
        if (jsonObject != null) {
            num = jsonObject.optInt("disComNum");
        }
        return num;
    }

    /**
     * 推荐的点赞预览条数
     * */
    public static int getDisLikeNum() {
        JSONObject jsonObject = getConfigParams();
        int num = 10;
        if (jsonObject != null) {
            num = jsonObject.optInt("disLikeNum");
        }
        return num;
    }

    /**
     * 推荐流图标标识
     * */
    public static int getRecommendFlag() {
        JSONObject jsonObject = getConfigParams();
        int flag = 0;
        if (jsonObject != null) {
            // Passing 0 explicitly keeps the flag at 0 when isRecV is absent.
            flag = jsonObject.optInt("isRecV",0);
        }
        return flag;
    }

    /**
     * 彩票的外链地址
     * */
    public static String getLotteryUrl() {
        JSONObject jsonObject = getConfigParams();
        String url = null;
        if (jsonObject != null) {
            url = jsonObject.optString("lotteryUrl");
        }
        return url;
    }

    /**
     * 发表入口模式: 1 offers camera, local video, photo and album together on an empty post
     */
    public static int getPublishEntryMode() {
        JSONObject jsonObject = getConfigParams();
        int mode = 0;
        if (jsonObject != null) {
            mode = jsonObject.optInt("publishEntryMode");
        }
        return mode;
    }

    private static JSONObject getConfigParams() {
        // Any exception while parsing is printed and turned into null, so every public getter
        // falls back to its default.
        String json = MmkvPrefs.getDefault().getString4("moment_config_params");
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 主页一页条目数量
     * */
    public static int getMomentPageSize() {
        JSONObject jsonObject = getConfigParams();
        int pageSize = 10;
        if (jsonObject != null) {
            pageSize = jsonObject.optInt("mPageNum");
        }
        return pageSize;
    }

    public static JSONObject getShareConfig() {
        // Unlike getConfigParams, this method catches only JSONException.
        String json = MmkvPrefs.getDefault().getString4("moment_share_config_params");
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean hasH5Url() {
        return !TextUtils.isEmpty(getH5Url());
    }
}
