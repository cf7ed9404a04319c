/*
 * Describes a navigation action as a type, a uri and a JSON param object, plus extra public fields
 * that callers fill in directly. Parse failures in the string constructors are printed and
 * replaced by an empty object, so param is null only when null is passed to the JSONObject form.
 * createSimpleJson serialises just type and uri.
 */
package com.tencent.gamehelper.entity;

import org.json.JSONObject;

public class JumpAction {

    public String uri;
    public int type;

    public String subCategory;
    public String name;
    public int modId;
    public int eventId;
    public String backgroundIcon;
    public String folder;
    public int cache;

    public int buttonId;
    public int btnGameId;
    public int belongGameId;

    public int np;

    public String start;

    public JSONObject param;

    public int w;
    public int h;

    public JumpAction() {
        this(0, null);
    }
    /**
     * Reads type (default -1) and uri (default "") and keeps the whole parsed object as param, so
     * param still contains type and uri. Invalid text gives type -1, an empty uri and an empty
     * param.
     */
    public JumpAction(String jsonString) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        type = json.optInt("type", -1);
        uri = json.optString("uri", "");
        param = json;
    }

    public JumpAction(int type, String uri) {
        this(type, uri, new JSONObject());
    }

    public JumpAction(int type, String uri, String paramJson) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(paramJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.type = type;
        this.uri = uri;
        this.param = json;
    }

    public JumpAction(int type, String uri, JSONObject param) {
        this.type = type;
        this.uri = uri;
        this.param = param;
    }

    /**
     * Returns null only if put throws; param and the other fields are left out.
     */
    public JSONObject createSimpleJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("uri", uri);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
