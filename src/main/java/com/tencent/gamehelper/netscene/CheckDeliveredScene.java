/*
 * Asks /game/checkdelivered about the single order id passed to the constructor. The reply is not
 * examined here; onNetEnd only returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 查询订单是否已发货
 */
public class CheckDeliveredScene extends BaseNetScene {

    private Map requestParams = new HashMap();

    public CheckDeliveredScene(String orderId){
        requestParams.put("orderId",orderId);
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/checkdelivered";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
