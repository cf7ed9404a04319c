/*
 * What a shared image's QR code carries: the role text the code wakes the app with (cFRoleQRStr)
 * and the page the share came from (sourceFrom). Built from the JSON text that web and native
 * share callers pass.
 */
package com.tencent.gamehelper.ui.share.qrmodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class QRCodeParamModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String cFRoleQRStr;
    public String sourceFrom;

    public QRCodeParamModel() {
    }

    public QRCodeParamModel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            cFRoleQRStr = object.optString("cFRoleQRStr");
            sourceFrom = object.optString("sourceFrom");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
