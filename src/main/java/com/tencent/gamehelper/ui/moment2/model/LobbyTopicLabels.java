/*
 * Pairs a lobby topic with its label list, both read from the same JSON object. The labels come
 * from label.list, and each entry is parsed with LobbyLabelItem.parseWithFunction.
 */
package com.tencent.gamehelper.ui.moment2.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LobbyTopicLabels {
    public LobbyTopic topic;
    public List<LobbyLabelItem> labels;

    /**
     * Returns null, not an empty list, when label or label.list is missing or the list is empty,
     * so labels can be null after construction. Entries that are not objects are skipped.
     */
    private static List<LobbyLabelItem> parseLabels(JSONObject obj) {
        final List<LobbyLabelItem> lobbyList = new ArrayList<LobbyLabelItem>();
        JSONObject data = obj.optJSONObject("label");
        if (null == data) {
            return null;
        }
        JSONArray list = data.optJSONArray("list");
        if (list == null || list.length() == 0) {
            return null;
        }
        for (int i = 0; i < list.length(); ++i) {
            JSONObject json = list.optJSONObject(i);
            if (json == null) {
                continue;
            }

            LobbyLabelItem lobbyItem = LobbyLabelItem.parseWithFunction(json);
            // type 为 1 的标签排在最前
            if (lobbyItem.type == 1) {
                // Inserting at index 0 reverses the order of type-1 labels. Example: A(type 2),
                // B(1), C(1) gives [A], then [B, A], then [C, B, A].
                lobbyList.add(0, lobbyItem);
            } else {
                lobbyList.add(lobbyItem);
            }
        }
        return lobbyList;
    }

    public LobbyTopicLabels(JSONObject obj) {
        this.labels = parseLabels(obj);
        this.topic = LobbyTopic.fromTopicJson(obj);
    }
}
