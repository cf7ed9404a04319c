/*
 * Decodes a response body as one JSON object stored as the business response;
 * transformResponseDatas returns the raw bytes unchanged.
 */
package com.tencent.gamehelper.netscene.base;

import com.tencent.common.log.TLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectNetScene extends BaseNetScene {
    @Override
    protected ProtocolResponse decode(Map map, Object responseData) {
        return decode(map, (byte[]) responseData);
    }

    @Override
    protected byte[] transformResponseDatas(Map map, byte[] responseBytes) {
        return responseBytes;
    }

    /**
     * Headers are always attached. A null body leaves the business response unset, and a non-JSON
     * body sets it to null after logging the command. The result code is not set here, so it keeps
     * the constructor's Integer.MIN_VALUE.
     */
    protected ProtocolResponse decode(Map map, byte[] responseBytes) {
        Object json;
        ProtocolResponse protocolResponse = new ProtocolResponse(false);
        protocolResponse.setHeaders(map);
        if (responseBytes != null) {
            try {
                json = new JSONObject(new String(responseBytes).trim());
            } catch (JSONException e) {
                json = null;
                TLog.e("JsonObjectNetScene", "onSuccess responseBody is not json " + getCmd());
            }
            protocolResponse.setBusiResponse(json);
        }
        return protocolResponse;
    }
}
