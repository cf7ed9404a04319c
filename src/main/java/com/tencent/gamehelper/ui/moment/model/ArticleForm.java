/*
 * Parses an article feed's f_content JSON into a title, summary, cover and an ordered list of body
 * elements. parseJson puts the cover first in elements, then adds text, photo and video elements
 * in body order. It derives firstParagraph from the first text element through
 * buildHighlightedText and applyLinkColor. getDisplayText then shows that paragraph, or falls back
 * to the summary.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.common.PersonHomeSpan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleForm {

    public CoverElem cover;
    /**
     * A raw list mixing the CoverElem at index 0 with ArticleElement items; the cover entry can be
     * null.
     */
    public List elements;

    public CharSequence title;
    public String summary;
    public CharSequence firstParagraph;

    /**
     * These defaults keep title, summary and firstParagraph non-null and elements empty when
     * parsing fails early.
     */
    public ArticleForm() {
        elements = new ArrayList<>();
        title = "";
        summary = "";
        firstParagraph = "";
    }

    public static ArticleForm fromFeedItem(FeedItem item) {
        ArticleForm form = new ArticleForm();
        // Empty content returns the default form without a cover.
        if (TextUtils.isEmpty(item.f_content)) {
            return form;
        }
        return parseJson(item.f_content);
    }

    public static ArticleForm parseJson(String content) {
        ArticleForm form = new ArticleForm();
        // Starts as an empty array, so a failed root parse still reaches the loop with nothing to
        // add.
        JSONArray body = new JSONArray();
        try {
            JSONObject root = new JSONObject(content);
            form.title = root.optString("title");
            form.summary = root.optString("summary");
            // A missing cover leaves form.cover null, so elements starts with a null cover entry;
            // body is still read.
            JSONObject cover = root.optJSONObject("cover");
            if (cover != null) {
                form.cover = CoverElem.fromJson(cover);
            }
            if (root.has("body")) {
                // If body is present but not an array, optJSONArray gives null and elements stays
                // completely empty.
                body = root.optJSONArray("body");
            }
        } catch (JSONException e) {
            TLog.e("ArticleForm", e);
        }
        if (body != null) {
            form.elements.add(form.cover);
            boolean isFirstItem = true;
            // Each item is parsed on its own; a bad item is logged and skipped without stopping
            // the loop.
            for (int i = 0; i < body.length();i++) {
                try {
                    JSONObject item = body.getJSONObject(i);
                    int type = item.getInt("type");
                    ArticleElement ele = null;
                    switch (type) {
                        case 1:
                            ele = TextElem.fromJson(item);
                            // Only the first type-1 element sets firstParagraph; photos or videos
                            // before it do not clear the flag.
                            if (isFirstItem) {
                                isFirstItem = false;
                                form.firstParagraph = buildHighlightedText(form.summary, ele);
                            }
                            break;
                        case 2:
                            ele = PhotoElem.fromJson(item);
                            break;
                        case 3:
                        case 4:
                            // Type 4 is passed to VideoElem as is and only afterwards stored as 3.
                            ele = VideoElem.fromJson(item, type);
                            break;
                        default:
                            break;
                    }
                    // Unknown types produce no element and are dropped.
                    if (ele == null) {
                        continue;
                    }
                    // 类型 4 按类型 3 处理
                    if (type == 4) {
                        ele.type = 3;
                    } else {
                        ele.type = type;
                    }
                    form.elements.add(ele);
                } catch (JSONException e) {
                    TLog.e("ArticleForm", e);
                }
            }
        }
        return form;
    }

    /**
     * Renders the summary text, not the element's own text, using the links of the first text
     * element. Anything other than a TextElem gives an empty string.
     */
    private static CharSequence buildHighlightedText(String summary, ArticleElement element) {
        if (!(element instanceof TextElem)) {
            return "";
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        TextElem textElem = (TextElem) element;

        // Emoji are sized to 15dp here, smaller than the 23dp used by the feed forms.
        int defaultSize = DensityUtils.dpToPx(AppContextHolder.getContext(), 15.0F);
        CharSequence simText = EmojiParser.buildEmojiTextWithFlags(AppContextHolder.getContext(), null, summary, textElem.linksJson,
                defaultSize, defaultSize, false, 0L, true, false);
        if (!TextUtils.isEmpty(simText)) {
            stringBuilder.append(simText);
            applyLinkColor(stringBuilder);
        }
        return stringBuilder;
    }

    /**
     * Recolors every PersonHomeSpan in place with ColorIds.colorIdD; null or empty input is
     * ignored.
     */
    public static void applyLinkColor(SpannableStringBuilder stringBuilder) {
        if (stringBuilder == null || stringBuilder.length() == 0) {
            return;
        }
        PersonHomeSpan[] personHomeSpans = stringBuilder.getSpans(0, stringBuilder.length(), PersonHomeSpan.class);
        for (PersonHomeSpan span : personHomeSpans) {
            span.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), ColorIds.colorIdD));
        }
    }

    public CharSequence getDisplayText() {
        // An empty firstParagraph, including the default "", falls back to summary.
        if (TextUtils.isEmpty(firstParagraph)) {
            return summary;
        } else {
            return firstParagraph;
        }
    }
}
