/*
 * Turns a FeedItem into a multi-image form: emoji-rendered text from f_text and f_links, plus
 * parallel image lists parsed from the JSON array in f_content. Index i in thumbnail, original,
 * originalSize, normal and rawPic refers to the same array entry. width and height describe only
 * the first image.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 多图表单，用于存放feedItem中的多图的json和文本
 */
public class PhotoForm implements Serializable {

    public int width;
    public int height;

    /**
     * The lists are filled together in one loop, so they always have equal length.
     */
    public List<String> thumbnail = new ArrayList<>();
    public List<String> original = new ArrayList<>();
    public List<String> normal = new ArrayList<>();
    public List<String> rawPic = new ArrayList<>(); //原图
    public List<Long> originalSize = new ArrayList<>();

    public CharSequence text;

    /**
     * Returns Object although the result is always a PhotoForm, so callers cast it.
     */
    public static Object getForm(FeedItem item) {
        PhotoForm photoForm = new PhotoForm();
        // With no text and no links (an empty links array "[]" counts as none), text stays null.
        if (TextUtils.isEmpty(item.f_text) && (TextUtils.isEmpty(item.f_links) || item.f_links.equals("[]"))) {
        } else {
            // Emoji are sized to 23dp in both width and height.
            int defaultSize = DensityUtils.dpToPx(AppContextHolder.getContext(), 23.0F);
            photoForm.text = EmojiParser.loadEmojiTextNoView(item.f_text, item.f_links, defaultSize, defaultSize);
            // Copies the parsed text into a new SpannableStringBuilder, so whenever text is set it
            // is a mutable spannable.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(photoForm.text);
            photoForm.text = stringBuilder;
        }
        if (!TextUtils.isEmpty(item.f_content)) {
            JSONArray imgsJson = null;
            // A malformed f_content is logged and leaves all lists empty and width and height at
            // 0.
            try {
                imgsJson = new JSONArray(item.f_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (imgsJson != null && imgsJson.length() > 0) {
                // 100x100 is set once the array has entries, then replaced by the first entry's
                // values. A first entry without width or height therefore gives 0, not 100.
                photoForm.width = 100;
                photoForm.height = 100;

                for (int i = 0, size = imgsJson.length(); i < size; ++i) {
                    JSONObject json = imgsJson.optJSONObject(i);
                    // JSON keys map to fields as follows: thumb to thumbnail, base to original,
                    // baseSize to originalSize, original to normal, and raw to rawPic.
                    photoForm.thumbnail.add(json.optString("thumb"));
                    photoForm.original.add(json.optString("base"));
                    photoForm.originalSize.add(json.optLong("baseSize"));
                    photoForm.normal.add(json.optString("original"));
                    photoForm.rawPic.add(json.optString("raw"));
                    if (i == 0) {
                        photoForm.width = json.optInt("width");
                        photoForm.height = json.optInt("height");
                    }
                }
            }
        }
        return photoForm;
    }

    @Override
    public String toString() {
        return "PhotoForm{" +
                "width=" + width +
                ", height=" + height +
                ", thumbnail=" + thumbnail +
                ", original=" + original +
                ", normal=" + normal +
                ", originalSize=" + originalSize +
                ", text=" + text +
                '}';
    }
}
