/*
 * Limits on the article being published, read from the cached game setting "momentArticle" when
 * the object is built, with the field defaults kept otherwise.
 */
package com.tencent.gamehelper.ui.moment.publish;

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleLimits {
    public int minImageCount;
    /**
     * These defaults stay in place when the setting is missing or an entry is absent, too short or
     * negative.
     */
    public int maxImageCount = 9;
    public int minVideoCount;
    /**
     * The constructor never changes this value; only maxVideoCount follows the setting.
     */
    public int defaultVideoLimit = 3;
    public int maxVideoCount = 3;
    public int minWordCount;
    public int maxWordCount = 10000;
    public int minTitleLength;
    public int maxTitleLength = 15;

    public ArticleLimits() {
        // The object is read once per construction, so a new ArticleLimits is needed to see a
        // changed setting.
        JSONObject jsonObject = GameSettingCacheManager.getJsonObject("momentArticle");
        JSONArray titleLimit;
        JSONArray imageLimit;
        JSONArray videoLimits;
        JSONArray wordLimits;
        if (jsonObject != null) {
            // 解析标题限制
            titleLimit = jsonObject.optJSONArray("t");
            // Each entry is a [min, max] array, and arrays with fewer than two items are ignored.
            // optInt gives 0 for a missing or non-numeric item. For example, "t":[2,-1] sets
            // minTitleLength to 2 and keeps maxTitleLength at 15.
            if (titleLimit != null && titleLimit.length() > 1) {
                int minTitle = titleLimit.optInt(0);
                int maxTitle = titleLimit.optInt(1);
                if (minTitle >= 0) {
                    minTitleLength = minTitle;
                }
                if (maxTitle >= 0) {
                    maxTitleLength = maxTitle;
                }
            }

            // 解析图片限制
            imageLimit = jsonObject.optJSONArray("i");
            // Image limits follow the same rules. Each bound is taken on its own, and min is never
            // compared with max.
            if (imageLimit != null && imageLimit.length() > 1) {
                int minImage = imageLimit.optInt(0);
                int maxImage = imageLimit.optInt(1);
                if (minImage >= 0) {
                    minImageCount = minImage;
                }
                if (maxImage >= 0) {
                    maxImageCount = maxImage;
                }
            }

            // 解析视频限制
            videoLimits = jsonObject.optJSONArray("v");
            // Video limits: for example, "v":[0,5] gives minVideoCount 0 and maxVideoCount 5.
            if (videoLimits != null && videoLimits.length() > 1) {
                int minV = videoLimits.optInt(0);
                int maxV = videoLimits.optInt(1);
                if (minV >= 0) {
                    minVideoCount = minV;
                }
                if (maxV >= 0) {
                    maxVideoCount = maxV;
                }
            }

            // 解析字数限制
            wordLimits = jsonObject.optJSONArray("w");
            // Word limits: for example, "w":[10] is too short, so 0 and 10000 remain.
            if (wordLimits != null && wordLimits.length() > 1) {
                int minWord = wordLimits.optInt(0);
                int maxWord = wordLimits.optInt(1);
                if (minWord >= 0) {
                    minWordCount = minWord;
                }
                if (maxWord >= 0) {
                    maxWordCount = maxWord;
                }
            }

        }
    }
}
