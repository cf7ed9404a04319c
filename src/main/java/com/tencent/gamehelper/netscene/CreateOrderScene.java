/*
 * Creates a pay order through a fixed HTTP endpoint instead of the usual scene command. The
 * request body is passed through XxteaCipher with the key from JsEncryptScene.getCipherKey(null),
 * and the response bytes go through the other XxteaCipher call before being parsed as JSON. The
 * common parameters are replaced with role, QQ ticket, channel and account fields.
 * afterRequestFinish maps the decoded response to result codes and hands them once to the listener
 * set through setCallback.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;
import com.tencent.common.util.XxteaCipher;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.env.ServerEnvironment;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.base.BaseNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.request.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateOrderScene extends BaseNetScene {

    @Override
    protected ProtocolResponse decode(Map headers, Object reponseBody) {
        // The response body is expected to be a byte array; the cast hands it to the byte overload
        // below.
        return decode(headers, (byte[]) reponseBody);
    }

    @Override
    protected byte[] transformResponseDatas(Map headers, byte[] reponseBody) {
        // The bytes pass through unchanged, so all decoding happens in decode.
        return reponseBody;
    }

    @Override
    public byte[] buildRequestDatas() {
        byte[] data = super.buildRequestDatas();
        if (null != data) {
            try {
                // If the cipher call throws, the untransformed bytes built by the superclass are
                // returned.
                byte[] bran = XxteaCipher.decrypt(data, JsEncryptScene.getCipherKey(null).getBytes());
                return bran;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }
    /**
     * Any failure, from the cipher or from JSON parsing, yields result code 107 with no business
     * response; a null cipher result becomes an empty string, and new JSONObject of that then
     * throws, giving the same result.
     */
    protected ProtocolResponse decode(Map headers, byte[] reponseBody) {
        ProtocolResponse response = new ProtocolResponse(false);
        response.setHeaders(headers);
        String content = null;
        JSONObject busiResponse;
        try {
            byte[] bran = XxteaCipher.encrypt(reponseBody, JsEncryptScene.getCipherKey(null).getBytes());
            if (bran != null) {
                content = new String(bran);
            } else {
                content = "";
            }
            busiResponse = new JSONObject(content);
            response.setBusiResponse(busiResponse);
            response.setResultCode(0);
        } catch (Exception e) {
            e.printStackTrace();
            response.setResultCode(107);
        }
        return response;
    }

    private Map params = new HashMap();
    /**
     * Kept here rather than in a superclass, because this class overrides setCallback to store it
     * locally and notifyResult reads it.
     */
    private SceneResultListener callback;
    private Object callbackArg;
    private Role role;

    public CreateOrderScene(long goodsId, int goodsType, int goodsNum, Role role) {
        params.put("goodsId", goodsId);
        params.put("goodsnum", goodsNum);
        params.put("goodstype", goodsType);
        this.role = role;
        addHeader("Referer", "https://bang.qq.com");
        setCmd("WebJsCreateOrderScene");
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getUrl() {
        // The Test environment's server is a setting (AppConfig serverBaseUrl); orders go there too.
        if (EnvironmentManager.getEnvironment() == ServerEnvironment.Test) {
            return EnvironmentManager.getConfig().getUrl() + "/app/appPay/ajax/createOrder";
        }
        return "https://bang.qq.com/app/appPay/ajax/createOrder";
    }

    @Override
    public SceneCallback getCustomAgent() {
        return new HttpNetworkAgent();
    }

    /**
     * The listener is cleared after it is called, so a second notify reaches nobody; callbackArg
     * is cleared even when no listener was set.
     */
    private int notifyResult(int type, int errorCode, String msg, JSONObject data) {
        if (callback != null) {
            callback.onNetEnd(type, errorCode, msg, data, callbackArg);
            callback = null;
        }
        callbackArg = null;
        return 0;
    }

    @Override
    protected void afterRequestFinish(ProtocolResponse response) {
        // Success with a JSON body gives 0 and 0, success without a body gives -1 and -1, and
        // failure gives 0 plus the response's result code, for example 107 from decode.
        if (response.isSuccessful()) {
            JSONObject content = (JSONObject) response.getBusiResponse();
            if (content != null) {
                TLog.d("ProtocolRequest", content.toString());
                notifyResult(0, 0, "", content);
            } else {
                notifyResult(-1, -1, "", null);
            }
        } else {
            notifyResult(0, response.getResultCode(), "", null);
        }
    }

    /**
     * Builds a fresh map instead of extending the superclass's common parameters; role and ticket
     * fields are added only when the role, and then its account's QQ ticket, exist.
     */
    @Override
    protected Map buildCommonParams() {
        Map params = new HashMap();
        if (role != null) {
            params.put("uniqueRoleId", role.f_roleId);
            params.put("roleId", role.f_newOriginalRoleId);
            params.put("gameId", role.f_gameId);
            params.put("areaId", role.f_areaId);
            params.put("serverId", role.f_serverId);
            params.put("uin", role.f_uin);
            QQOpenSdkTicket ticket = null;
            Account mAccount = AccountManager.getAccount(role.f_uin);
            if (mAccount != null) {
                ticket = mAccount.getQqTicket();
            }

            if (ticket != null) {
                params.put("openid", ticket.openId);
                params.put("payToken", ticket.payToken);
                params.put("accessToken", ticket.accessToken);
            }
        }
        params.put("cChannelId", ChannelUtils.getOriginalChannel());
        params.put("cGameId", GameRegistry.getCurrentGameId());

        String userId = AccountManager.getUserId();
        params.put("userId", userId);
        String token = AccountManager.getToken();
        params.put("token", token);
        params.put("cSystem", DeviceInfo.getInstance().getOsName());
        // The current time in milliseconds is sent as cRand, so each build of the parameters
        // differs.
        params.put("cRand", System.currentTimeMillis());
        if (EnvironmentManager.isDevOrTest()) {
            params.put("env", "dev");
        }
        return params;
    }

    public void setCallback(SceneResultListener callback) {
        this.callback = callback;
    }

}
