/*
 * Fetches article detail from /game/detailinfov2 and reports statistics when the response arrives.
 * Every completion reports the elapsed time, and a failure also reports the error.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.statistics.StatisticsReporter2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取资讯详情
 */
public class InfoDetailScene extends BaseNetScene {

    /**
     * Offsets the statistic ids: errors go to sourceType + 26 and timing to sourceType + 25, so
     * sourceType 100 gives 126 and 125.
     */
    private int sourceType;

    /**
     * Captured in the constructor, so the reported time covers everything from construction to the
     * response.
     */
    private long startTime;

    private long iInfoId;

    private Map params = new HashMap();

    /**
     *
     * @param iInfoId 资讯id
     * @param gameId 游戏id
     * @param pos 位置
     * @param sourceType 来源
     */
    public InfoDetailScene(long iInfoId,int gameId, int pos, int sourceType) {
        params.put("iInfoId", iInfoId);
        params.put("gameId", gameId);
        params.put("pos", pos);
        params.put("apiVersion", 1);
        this.sourceType = sourceType;
        this.iInfoId = iInfoId;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/detailinfov2";
    }

    /**
     * Merges extra fields into the request, overwriting constructor keys of the same name. An
     * overwritten iInfoId changes the sent value but not the id used in reports.
     */
    public void putParams(Map params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        if(reqError != 0 || serError != 0){
            StatisticsReporter2.reportResultData(sourceType + 26, reqError, serError, errMsg, rsp);
        }

        // Sent on success and failure alike; the long difference is cast to int.
        StatisticsReporter2.reportConsumeTime(sourceType + 25, "资讯详情信息拉取次数", getUrl(), "InformationDetailActivity", this.iInfoId + "",
                                              (int)(System.currentTimeMillis() - startTime));
        return 0;
    }
}
