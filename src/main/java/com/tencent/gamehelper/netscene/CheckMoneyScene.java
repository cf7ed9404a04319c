/*
 * Asks /game/checkmoney to check the balance for one order id, which is sent exactly as given. The
 * reply is not read here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 校验余额
 */
public class CheckMoneyScene extends BaseNetScene {

    private Map params;

    /**
     * @param orderId 交易流水号
     */
    public CheckMoneyScene(String orderId) {
        params = new HashMap();
        params.put("orderId", orderId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/checkmoney";
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        return 0;
    }
}
