/*
 * Helpers for the rich text (HTML) of the answer editor: its plain text, and the users it
 * mentions.
 */
package com.tencent.gamehelper.utils;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtilsExt {
    private static final Pattern AT = Pattern.compile("<a[^>]*data-userid=\"(\\d+)\"[^>]*>(@[^<]*)</a>");

    public static String getPlainText(String html) {
        if (TextUtils.isEmpty(html))
            return "";
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * The mentions of the HTML, each {"userId":..., "nickname":"@..."}; with distinct set, each
     * user once.
     */
    public static List<JSONObject> parseAtList(String html, boolean distinct) {
        List<JSONObject> list = new ArrayList<>();
        if (TextUtils.isEmpty(html))
            return list;
        List<String> seen = new ArrayList<>();
        Matcher m = AT.matcher(html);
        while (m.find()) {
            if (distinct && seen.contains(m.group(1)))
                continue;
            seen.add(m.group(1));
            try {
                JSONObject json = new JSONObject();
                json.put("userId", m.group(1));
                json.put("nickname", m.group(2));
                list.add(json);
            } catch (JSONException ignored) {
            }
        }
        return list;
    }
}
