/*
 * Holds a titled group of emojis but serialises only the emojis list. Each element is cast to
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
    public String title;
    public List emojis;
    public int type;
    public final Map extras = new HashMap<>();

    public String toJsonString() {
        JSONArray jsArr = new JSONArray();
        if(!CollectionUtil.isEmpty(emojis)) {
            for (int i = 0; i < emojis.size(); i++) {
                jsArr.put(((TextLink) emojis.get(i)).toJsonArray());
            }
        }
        return jsArr.toString();
    }
}
