/*
 * Sends a lottery id to "/game/cancellottery" to cancel that lottery; onNetEnd does no local work
 * and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 取消抽奖
 */
public class CancelLotteryScene extends BaseNetScene{

    /**
     * Created in the constructor and holds only lotteryId.
     */
    private HashMap requestParams;

    public CancelLotteryScene(String lotteryId) {
        requestParams = new HashMap();
        requestParams.put("lotteryId", lotteryId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/cancellottery";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }

}
