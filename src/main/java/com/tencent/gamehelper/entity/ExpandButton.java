/*
 * A jump button attached to shared content: the button type and the uri it opens.
 */
package com.tencent.gamehelper.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandButton {
    public int type;
    public String uri;

    public ExpandButton(int type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    /** The button as the jump JSON {"type":..., "uri":...}; null when it cannot be built. */
    public JSONObject createSimpleJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("uri", uri);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
