/*
 * Describes a link inside a piece of text as a type, a start offset, a length, an info string and
 * an optional extra string. It converts to and from a positional JSON array [type, start, length,
 * info, extra]. parse also tries to read info as a JSON object into extraJson. isShowLink decides
 * from the type and the extra JSON whether the link should be shown.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextLink {
    public int type;
    public int start;
    public int length;
    public String info;
    public JSONObject extraJson;
    public String extra;
    /** Topic id of a topic link (type 17) in the moment editor. */
    public String id;

    public TextLink() {
    }

    public TextLink(int type, int start, int length, String info) {
        this.type = type;
        this.start = start;
        this.length = length;
        this.info = info;
    }

    public TextLink(int type, int start, int length, String info, String extra) {
        this.type = type;
        this.start = start;
        this.length = length;
        this.info = info;
        this.extra = extra;
    }

    /**
     * Copies field by field; extraJson ends up as the same JSONObject instance, not a copy.
     */
    public TextLink(TextLink link) {
        this.type = link.type;
        this.start = link.start;
        this.length = link.length;
        this.info = link.info;
        this.extra = link.extra;
        this.extraJson = link.extraJson;
    }

    public static TextLink parse(JSONArray jsonArray) {
        TextLink element = new TextLink();
        // Null or fewer than four entries gives a default link: type, start and length 0, and
        // info, extra and extraJson null.
        if (jsonArray == null || jsonArray.length() < 4) {
            return element;
        }
        element.type = jsonArray.optInt(0);
        element.start = jsonArray.optInt(1);
        element.length = jsonArray.optInt(2);
        element.info = jsonArray.optString(3);
        // extra is read only when there are exactly five entries; any longer array leaves it null.
        if (jsonArray.length() == 5) {
            element.extra = jsonArray.optString(4);
        }
        // info that is not a JSON object gives an empty JSONObject, so extraJson is never null
        // once the four fields were read.
        try {
            element.extraJson = new JSONObject(element.info);
        } catch (Exception e) {
            element.extraJson = new JSONObject();
        }
        return element;
    }

    /**
     * jsonArray must be non-null. Entries that are not arrays come back from optJSONArray as null
     * and become default links, so the list always has one element per entry.
     */
    public static List parseList(JSONArray jsonArray) {
        List<TextLink> list = new ArrayList<TextLink>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(TextLink.parse(jsonArray.optJSONArray(i)));
        }
        return list;
    }

    public static boolean isValidLinkArray(JSONArray jsonArray) {
        return (jsonArray == null || jsonArray.length() < 0) ? false : isShowLink(parse(jsonArray));
    }

    public static boolean isShowLink(TextLink link) {
        // Types below 23 and empty info never show, and type 23 always shows. Higher types show
        // only when extra is JSON with needShowLinkResName equal to 1, for example type 24 with
        // extra {"needShowLinkResName":1}. An unparseable extra counts as not shown.
        if (link.type < 23) {
            return false;
        }
        if (TextUtils.isEmpty(link.info)) {
            return false;
        }
        if (link.type == 23) {
            return true;
        }

        if (!TextUtils.isEmpty(link.extra)) {
            try {
                JSONObject jsonObject = new JSONObject(link.extra);
                int needShowLink = jsonObject.optInt("needShowLinkResName", 0);
                if (needShowLink == 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes only the first four fields, so extra is dropped and parsing the result leaves extra
     * null.
     */
    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(type);
        jsonArray.put(start);
        jsonArray.put(length);
        jsonArray.put(info);
        return jsonArray;
    }

    @Override
    public String toString() {
        return "Link{" + "type=" + type + ", start=" + start + ", length=" + length + ", info='" + info + '\''
                + ", extra='" + extra + '\'' + '}';
    }
}
