/*
 * Holds one image message's fields parsed from JSON, and builds the JSON for a newly picked local
 * image.
 */
package com.tencent.gamehelper.ui.chat.elem;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageElement {

    public String origin;//原图
    public String thumb;//缩略图
    public String local;//本地图片路径
    public int width;
    public int height;
    public double scale;
    public String picType;

    public String json;

    /**
     * With a null object every field keeps its default, including json, which stays null. Missing
     * keys give empty strings, 0 for the sizes and NaN for scale.
     */
    public ImageElement(JSONObject object){
        if(object == null){
            return;
        }
        origin = object.optString("origin");
        thumb = object.optString("thumb");
        local = object.optString("local");
        width = object.optInt("width");
        height = object.optInt("height");
        scale = object.optDouble("scale");
        picType = object.optString("picType");
        // Keeps the full source text, including keys not copied into the fields.
        json = object.toString();
    }

    /**
     * Writes only local, width, height and scale, so origin, thumb and picType are absent. On a
     * JSONException the partly filled object is still returned.
     */
    public static JSONObject createJson(String local, int width, int height, float scale){
        JSONObject imageObject = new JSONObject();
        try {
            imageObject.put("local", local);
            imageObject.put("width", width);
            imageObject.put("height", height);
            imageObject.put("scale", scale);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageObject;
    }
}
