/*
 * Provides a concrete JSON-envelope scene whose request parameters come from a plain map. Because
 * its constructor is protected, it is created through the Builder, which copies command, params,
 * listener, URL, timeout, extras and headers onto a new scene. decode folds returnCode into the
 * result code so that isSuccessful reflects both.
 */
package com.tencent.gamehelper.netscene.base;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class MapParamNetScene extends JsonResponseNetScene {
    private Map requestParams;

    @Override
    protected ProtocolResponse decode(Map map, Object responseData) {
        return decode(map, (byte[]) responseData);
    }

    @Override
    protected ProtocolResponse decode(Map map, byte[] responseBytes) {
        // After the parent's decode the result code becomes the merged value, so result 0 with
        // returnCode 5 ends as result code 5 and is not successful.
        ProtocolResponse response = super.decode(map, responseBytes);
        response.setResultCode(JsonResponseNetScene.getMergedResultCode(response.getResultCode(), response.getReturnCode()));
        return response;
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    public void setRequestParams(Map requestParams) {
        this.requestParams = requestParams;
    }

    protected MapParamNetScene() {
    }

    public static class Builder extends RequestBuilder {
        public MapParamNetScene build() {
            // Either a command or a URL is enough; with both empty the builder throws
            // IllegalArgumentException.
            if (!TextUtils.isEmpty(this.cmd) || !TextUtils.isEmpty(this.url)) {
                MapParamNetScene mapParamNetScene = new MapParamNetScene();
                mapParamNetScene.setCmd(this.cmd);
                mapParamNetScene.setRequestParams(this.params);
                mapParamNetScene.setProtocolRequestListener(this.listener);
                mapParamNetScene.setRequestUrl(this.url);
                int timeout = this.timeout;
                // Timeouts of 1 or less are not applied, so the scene keeps its existing timeout.
                if (timeout > 1) {
                    mapParamNetScene.setTimeout(timeout);
                }
                Map extras = this.extraData;
                if (extras != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) extras.entrySet()) {
                        mapParamNetScene.putExtraData(entry.getKey(), entry.getValue());
                    }
                }
                Map headerMap = this.headers;
                if (headerMap != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) headerMap.entrySet()) {
                        // Header keys and values are cast to String, so a non-String entry throws
                        // ClassCastException here.
                        mapParamNetScene.addHeader((String) entry.getKey(), (String) entry.getValue());
                    }
                }
                return mapParamNetScene;
            }
            throw new IllegalArgumentException("Request url and cmd should not be all empty value.");
        }
    }
}
