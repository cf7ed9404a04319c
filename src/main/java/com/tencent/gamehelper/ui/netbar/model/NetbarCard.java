/*
 * Parses a card with a name, a background, a raw button object and a list of corner icons, and
 * lets a ViewList compare items without equals. Card comparison uses the whole source JSON text
 * saved at parse time, so any changed field, even one inside the button object, makes two cards
 * differ. Corner icons are compared field by field.
 */
package com.tencent.gamehelper.ui.netbar.model;

import android.text.TextUtils;

import com.tencent.gamehelper.view.ViewList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetbarCard implements ViewList.ItemComparator {

    public static class CornerIcon implements ViewList.ItemComparator {
        public String corner;
        public String uri;

        public static CornerIcon fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            CornerIcon icon = new CornerIcon();
            icon.corner = json.optString("corner");
            icon.uri = json.optString("uri");
            return icon;
        }

        /**
         * Two icons match when both corner and uri match; TextUtils.equals treats two nulls as
         * equal.
         */
        @Override
        public boolean isSame(Object o) {
            if (!(o instanceof CornerIcon)) {
                return false;
            }
            CornerIcon other = (CornerIcon) o;
            return TextUtils.equals(other.corner, corner) && TextUtils.equals(other.uri, uri);
        }
    }

    public String name;
    public String bg;
    public List avatar = new ArrayList<>();
    public JSONObject button;
    private String rawJson;

    public static NetbarCard fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NetbarCard card = new NetbarCard();
        card.name = json.optString("name");
        card.bg = json.optString("bg");
        card.button = json.optJSONObject("button");

        JSONArray avatar = json.optJSONArray("avatar");
        if (avatar != null && avatar.length() > 0) {
            for (int i = 0; i < avatar.length(); i++) {
                card.avatar.add(CornerIcon.fromJson(avatar.optJSONObject(i)));
            }
        }
        // Saved last so that isSame can compare the complete source text. A card built without
        // fromJson has a null rawJson, which matches only another such card.
        card.rawJson = json.toString();
        return card;
    }

    @Override
    public boolean isSame(Object o) {
        if(!(o instanceof NetbarCard)) {
            return false;
        }
        NetbarCard other = (NetbarCard) o;
        return TextUtils.equals(rawJson, other.rawJson);
    }
}
