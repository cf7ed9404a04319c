/*
 * Turns a FeedItem into a text-with-button card. content comes from f_text and f_links; title,
 * summary, icon, button label and video flag come from the JSON object in f_content.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonForm {

    public CharSequence content; //动态的文本内容
    public String title; //带按钮的文本的标题
    public String summary; //带按钮的文本的简介
    public String icon; //图标
    public String button; //按钮文本
    public boolean isVideo; //是否是云视频

    /**
     * Returns Object although the result is always a ButtonForm.
     */
    public static Object fromFeedItem(FeedItem item) {
        ButtonForm buttonForm = new ButtonForm();
        // With no text and no real links, the raw f_text is kept as is, so content may be null or
        // empty. Otherwise emoji are rendered at 23dp.
        if (TextUtils.isEmpty(item.f_text) && (TextUtils.isEmpty(item.f_links) || item.f_links.equals("[]"))) {
            buttonForm.content = item.f_text;
        } else {
            int defaultSize = DensityUtils.dpToPx(AppContextHolder.getContext(), 23.0F);
            buttonForm.content = EmojiParser.loadEmojiTextNoView(item.f_text, item.f_links, defaultSize, defaultSize);
        }
        // A malformed f_content is logged and leaves the card fields null and isVideo false.
        if (!TextUtils.isEmpty(item.f_content)) {
            try {
                JSONObject jsonObject = new JSONObject(item.f_content);
                buttonForm.summary = jsonObject.optString("summary");
                buttonForm.title = jsonObject.optString("title");
                buttonForm.icon = jsonObject.optString("icon");
                buttonForm.button = jsonObject.optString("button");
                // optBoolean also accepts the strings "true" and "false"; any other value gives
                // false.
                buttonForm.isVideo = jsonObject.optBoolean("isVideo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return buttonForm;
    }

    @Override
    public String toString() {
        return "ButtonForm{" +
                "content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", icon='" + icon + '\'' +
                ", button='" + button + '\'' +
                '}';
    }
}
