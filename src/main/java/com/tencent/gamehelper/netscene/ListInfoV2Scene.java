/*
 * Fetches one page of an information list and reports its outcome and timing through
 * StatisticsReporter2. The shorter constructors chain into the full one, which always puts the
 * core fields into the request map and adds optional ones only when they carry a value. The
 * setters can add more fields to that same map before it is sent. onNetEnd reports errors and
 * elapsed time under ids offset from statBase.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.statistics.StatisticsReporter2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ListInfoV2Scene extends BaseNetScene {

    private Map params;
    private long type;
    private int statBase;
    /**
     * Taken at construction, so the reported time runs from building the scene to its response,
     * not only the network round trip.
     */
    private long startTime;
    public ListInfoV2Scene(int gameId, long type, int page, int pos1, int pos2, int statBase, String parentType,
                           String chanType, long additionalChan, int parta, int sIsVideo, String iDocId, long iInfoId){
        params = new HashMap();
        params.put("gameId", gameId);
        params.put("type", type);
        params.put("chanType", chanType);
        params.put("page", page);
        params.put("pos1", pos1);
        // Optional fields are left out when empty or not positive; for example, additionalChan 0
        // and pos2 0 send nothing.
        if (additionalChan != 0) {
            params.put("additionalChan", additionalChan);
        }
        if (pos2 > 0) {
            params.put("pos2", pos2);
        }
        if (parentType == null) {
            parentType = "";
        }
        params.put("parentType", parentType);

        // Unlike the other optional fields, zero is kept here, so the shorter constructors, which
        // pass 0, always send pos as 0.
        if (parta >= 0) {
            params.put("pos", parta);
        }
        if (sIsVideo > 0) {
            params.put("sIsVideo", sIsVideo);
        }
        if (!TextUtils.isEmpty(iDocId)) {
            params.put("iDocId", iDocId);
        }
        if (iInfoId > 0) {
            params.put("iInfoId", iInfoId);
        }

        this.type = type;
        this.statBase = statBase;
        this.startTime = System.currentTimeMillis();
     }

    public ListInfoV2Scene (int gameId, long type, int page, int pos1, int pos2, int statBase, String parentType,
                               String chanType, long additionalChan){
        this(gameId, type, page, pos1, pos2, statBase, parentType, chanType, additionalChan, 0, 0, "", 0);
    }

    public ListInfoV2Scene(int gameId, long type, int page, int pos1, int pos2, int statBase) {
        this(gameId, type, page, pos1, pos2, statBase, "", "", 0);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/listinfov2";
    }

    /**
     * Changes the same request map, so it only takes effect when called before the scene is sent;
     * an empty value is ignored.
     */
    public void setFromIds(String fromIds){
        if(!TextUtils.isEmpty(fromIds) && params !=null){
            params.put("fromIds", fromIds);
        }
    }

    public void setFromIdsAndFilterHistory(String fromIds){
        if(!TextUtils.isEmpty(fromIds) && params !=null){
            params.put("fromIds", fromIds);
            params.put("filterInfoHistory", 1);
        }
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject jsonData) {
        // Failures are reported under statBase + 24, and every completion, failed or not, reports
        // its duration under statBase + 23; with statBase 1000 these are 1024 and 1023.
        if(errType != 0 || errCode != 0) {
            StatisticsReporter2.reportResultData(statBase + 24, errType, errCode, msg, jsonData);
        }

        StatisticsReporter2.reportConsumeTime(statBase + 23, "资讯列表拉取次数", getUrl(), "InformationFragment", type+"", (int) (System.currentTimeMillis() - startTime));
        return 0;
    }
}
