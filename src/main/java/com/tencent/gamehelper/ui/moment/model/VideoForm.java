/*
 * Turns a FeedItem into a video form: emoji text from f_text and f_links, and video metadata from
 * the first object of the JSON array in f_content. The metadata also fills the embedded PlayInfo,
 * whose rotation is derived from orientation through getRotation.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.video.PlayInfo;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoForm implements Serializable {

    public CharSequence text;
    public int orientation;
    public int width;
    public int height;
    public String thumbnail;
    public PlayInfo playInfo = new PlayInfo();
    public long duration;
    public String playNum;
    public String rawData;

    /**
     * Returns Object although the result is always a VideoForm. On empty or malformed content,
     * only text may be set.
     */
    public static Object getForm(FeedItem item) {
        VideoForm videoForm = new VideoForm();
        // Text stays null when there is neither text nor a non-empty links array.
        if (TextUtils.isEmpty(item.f_text) && (TextUtils.isEmpty(item.f_links) || item.f_links.equals("[]"))) {
        } else {
            int defaultSize = DensityUtils.dpToPx(AppContextHolder.getContext(), 23.0F);
            videoForm.text = EmojiParser.loadEmojiTextNoView(item.f_text, item.f_links, defaultSize, defaultSize);
        }
        if (!TextUtils.isEmpty(item.f_content)) {
            JSONArray array = null;
            try {
                array = new JSONArray(item.f_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (array != null && array.length() > 0) {
                // Entries after the first are ignored.
                JSONObject json = array.optJSONObject(0);
                if (json != null) {
                    videoForm.orientation = json.optInt("orientation");
                    videoForm.width = json.optInt("width");
                    videoForm.height = json.optInt("height");
                    videoForm.thumbnail = json.optString("thumb");
                    videoForm.playInfo.vId = json.optString("vid");
                    videoForm.playInfo.rotation = getRotation(videoForm.orientation);
                    // Both flags count only the exact value 1; source therefore becomes 1 or 0.
                    videoForm.playInfo.updateUrl = json.optInt("sIsUpdate") == 1;
                    videoForm.playInfo.source = json.optInt("sIsUrl") == 1 ? 1 : 0;
                    videoForm.playInfo.playUrl = json.optString("playUrl");
                    // The JSON duration is stored multiplied by 1000, so 12 becomes 12000.
                    videoForm.duration = StringUtil.getJsonLongOrZero(json, "duration") * 1000L;
                    videoForm.playNum = json.optString("playNum");
                    videoForm.rawData = json.optString("raw");
                }
            }
        }
        return videoForm;
    }

    /**
     * Turns orientation steps into degrees: 1 gives 90 and 3 gives 270. Values are not reduced
     * modulo 4.
     */
    public static int getRotation(int orientation) {
        // orientation 以 90 度为单位
        return orientation * 90;
    }
}
