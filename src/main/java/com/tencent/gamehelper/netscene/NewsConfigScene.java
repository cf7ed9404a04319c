/*
 * Requests the news channel list for a game and button, then reports timing and errors to
 * StatisticsReporter2 under ids offset from reportId.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.statistics.StatisticsReporter2;

/**
 * 获取资讯频道列表
 */
public class NewsConfigScene extends BaseNetScene {

    private int gameId;

    private int buttonId;

    private int reportId;

    /**
     * Set in the constructor, so the reported duration runs from scene creation to onNetEnd rather
     * than covering only network time.
     */
    private long startTime;

    public NewsConfigScene(int gameId, int buttonId, int reportId) {
        this.gameId = gameId;
        this.buttonId = buttonId;
        this.reportId = reportId;
        startTime = System.currentTimeMillis();
    }

    @Override
    protected Map getRequestParams() {
        HashMap params = new HashMap();
        params.put("gameId", gameId);
        params.put("buttonId", buttonId);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/newsconfig";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        // Only a nonzero errCode1 triggers the error report at reportId + 22; a failure with only
        // errCode set is counted just by the timing report.
        if (errCode != 0 || errCode1 !=0){
            if (errCode1 != 0) {
                StatisticsReporter2.reportResultData(reportId + 22, errCode, errCode1, errMsg, data);
            }
        }
        // This report runs on every outcome. For example, reportId 100 with 350 ms elapsed reports
        // id 121 with a value of 350.
        StatisticsReporter2.reportConsumeTime(reportId + 21 , "资讯频道信息拉取次数", getUrl(),
                "InfoActivity", gameId+"", (int)(System.currentTimeMillis() - startTime));
        return 0;
    }
}
