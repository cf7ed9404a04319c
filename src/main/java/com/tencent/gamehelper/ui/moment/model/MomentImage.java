/*
 * Extends ImgUri with an optional raw-picture JSON string, an add-placeholder flag and a list
 * position. getRawDataJson parses rawData on every call, and isOriginPicIsGif builds on it by
 * checking the "p" URL with ImgUri.isGifNetUrl.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.view.photoview.ImgUri;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentImage extends ImgUri {

    /**
     * 原图
     */
    public String rawData;
    public boolean isAddView;
    public int position;

    public MomentImage(String thumnail, String original ) {
        super(thumnail, original);
    }

    public MomentImage(String thumnail, String original, String rawData) {
        super(thumnail, original);
        this.rawData = rawData;
    }

    /**
     * Returns null both for empty rawData and for text that is not a JSON object.
     */
    public JSONObject getRawDataJson() {
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }
        try {
            return new JSONObject(rawData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean hasPicRawData() {
        // Checks only the length, not whether the text parses; a 9-character string counts as no
        // raw data.
        return rawData != null && rawData.length() >= 10;
    }

    public boolean isOriginPicIsGif() {
        JSONObject json = getRawDataJson();
        if (json != null) {
            String rawDataP = json.optString("p");
            return ImgUri.isGifNetUrl(rawDataP);
        } else {
            return false;
        }
    }
}
