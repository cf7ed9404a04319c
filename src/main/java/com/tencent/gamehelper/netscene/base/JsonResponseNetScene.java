/*
 * Decodes responses shaped as a JSON envelope with result, returnCode, returnMsg and data fields
 * into a ProtocolResponse, and resolves the request URL. Request bodies and raw response bytes
 * first pass through the TeaEncryptedNetScene transforms. Every parsed envelope goes to
 * handleReturnMsgToast; those with a nonzero result or returnCode also go to handlerErrorCode, and
 * both forward to SceneHolder's dispatcher when one is set. onParamBuilded keeps the merged
 * request map for getFinalParam.
 */
package com.tencent.gamehelper.netscene.base;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.SceneCallback2;
import com.tencent.gamehelper.netscene.SceneDescriptor;
import com.tencent.gamehelper.netscene.SceneHolder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseNetScene extends TeaEncryptedNetScene {
    protected String requestUrl;
    private Map<String, Object> finalParam;

    @Override
    protected ProtocolResponse decode(Map map, Object responseData) {
        return decode(map, (byte[]) responseData);
    }

    /**
     * Failures leave distinct states: null bytes set result code 106, and a body that is not valid
     * JSON sets 107. A body that is blank after trimming returns with the result code still
     * Integer.MIN_VALUE. Missing envelope fields default through optInt and optString to 0 and an
     * empty string.
     */
    protected ProtocolResponse decode(Map map, byte[] responseBytes) {
        ProtocolResponse protocolResponse = new ProtocolResponse(false);
        if (responseBytes != null) {
            String body = new String(responseBytes).trim();
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject json = new JSONObject(body);
                    int result = json.optInt("result");
                    int returnCode = json.optInt("returnCode");
                    String returnMsg = json.optString("returnMsg");
                    Object data = json.opt("data");
                    protocolResponse.setPrimaryResponseData(json);
                    protocolResponse.setResultCode(result);
                    protocolResponse.setReturnCode(returnCode);
                    protocolResponse.setResultMsg(returnMsg);
                    protocolResponse.setBusiResponse(data);
                    handleReturnMsgToast(json);
                    if (!(result == 0 && returnCode == 0)) {
                        handlerErrorCode(json);
                    }
                } catch (JSONException e) {
                    protocolResponse.setResultCode(107);
                    TLog.e("ProtocolRequest", EnvironmentManager.isSwitchable()
                            ? "Request success but responseBody is not json " + getCmd() + " , " + body
                            : "Request success but responseBody is not json " + getCmd());
                }
            }
            return protocolResponse;
        }
        protocolResponse.setResultCode(106);
        TLog.e("ProtocolRequest", "Request success but no response data " + getCmd());
        return protocolResponse;
    }

    /**
     * Returns 0 only when both codes are 0; otherwise a nonzero returnCode takes precedence. For
     * example (0,0) gives 0, (1,5) gives 5, and (3,0) gives 3.
     */
    public static int getMergedResultCode(int resultCode, int returnCode) {
        if (resultCode == 0 && returnCode == 0) {
            return 0;
        }
        return returnCode != 0 ? returnCode : resultCode;
    }

    public Map<String, Object> getFinalParam() {
        return this.finalParam;
    }

    /**
     * An explicit requestUrl wins. Otherwise the URL is the channel provider's content followed by
     * the command, so content P and command C give PC. With no channel provider the result is the
     * empty string.
     */
    public String getUrl() {
        if (!TextUtils.isEmpty(this.requestUrl)) {
            return this.requestUrl;
        }
        SceneDescriptor channelProvider = NetSceneModule.getChannelProvider();
        return channelProvider != null ? channelProvider.getContent() + getCmd() : "";
    }

    protected void handleReturnMsgToast(final JSONObject json) {
        SceneCallback2 dispatcher = SceneHolder.getInstance().getDispatcher();
        if (dispatcher != null) {
            dispatcher.onFailure(json, this);
        }
    }

    protected void handlerErrorCode(JSONObject json) {
        SceneCallback2 dispatcher = SceneHolder.getInstance().getDispatcher();
        if (dispatcher != null) {
            dispatcher.onSuccess(json, this);
        }
    }

    @Override
    protected void onParamBuilded(Map<String, Object> finalParam) {
        super.onParamBuilded(finalParam);
        this.finalParam = finalParam;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
