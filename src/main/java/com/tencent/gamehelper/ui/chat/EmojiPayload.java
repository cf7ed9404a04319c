/*
 * Holds a message text with its links but serialises only the links list. Each element is cast to
 * TextLink and its toJsonArray result appended, so an empty list gives "[]" and a non-TextLink
 * element throws ClassCastException.
 */
package com.tencent.gamehelper.ui.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import com.tencent.common.util.CollectionUtil;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;

public class EmojiPayload {
    public String content;
    public List links;
    public int type;
    public final Map extras = new HashMap<>();

    public String toJsonString() {
        JSONArray jsArr = new JSONArray();
        if(!CollectionUtil.isEmpty(links)) {
            for (int i = 0; i < links.size(); i++) {
                jsArr.put(((TextLink) links.get(i)).toJsonArray());
            }
        }
        return jsArr.toString();
    }
}
