/*
 * Builds form-encoded request bodies for network scenes and logs each request and response.
 * buildRequestDatas merges parameters from four sources into one map and keeps references to three
 * of them for later getters. It encodes the map as key=value& pairs, then passes the merged map to
 * subclasses through onParamBuilded and logs the request. After a response, statistic moves
 * logResponse off the main thread. When EnvironmentManager reports a switchable environment, full
 * parameters and bodies are logged; otherwise only sequence number, command, and sizes or codes.
 */
package com.tencent.gamehelper.netscene.base;

import android.os.Looper;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.SceneParamsProvider;
import com.tencent.mati.MatiDeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseNetScene extends ProtocolRequest {
    public static final String GH_ZIP_HEADER = "GH-gzip";
    public static final String HTTP_REQ_ENTITY_JOIN = "&";
    public static final String HTTP_REQ_ENTITY_MERGE = "=";
    private static final String MODEL = MatiDeviceInfo.getModel("com.tencent.gamehelper.netscene.base.BaseNetScene.<clinit>");
    private static final String REQUEST_LOG = "GHPNetScene";
    /**
     * These three maps are set only during buildRequestDatas and only when their source returns
     * non-null, so a later build with a null source leaves the earlier map in place.
     */
    private Map<String, Object> commonParams;
    private Map<String, Object> globalExtraParams;
    private Map<String, Object> requestParams;

    public byte[] buildRequestDatas() {
        byte[] requestBytes;
        // Sources are merged with putAll in a fixed order, so on a duplicate key the later source
        // wins: common params, then the provider's global extras, then its per-command optional
        // params, then this scene's own params. For example, common k=1 with request k=2 sends
        // k=2.
        Map<String, Object> buildCommonParams = buildCommonParams();
        Map<String, Object> params = new HashMap<>();
        if (buildCommonParams != null) {
            this.commonParams = buildCommonParams;
            params.putAll(buildCommonParams);
        }
        SceneParamsProvider sceneProvider = NetSceneModule.getSceneProvider();
        if (sceneProvider != null) {
            Map extraParams = sceneProvider.getExtraParams();
            if (extraParams != null) {
                params.putAll(extraParams);
                this.globalExtraParams = extraParams;
            }
            Map optionalParams = sceneProvider.getOptionalParams(getCmd());
            if (optionalParams != null) {
                params.putAll(optionalParams);
            }
        }
        Map requestParams = getRequestParams();
        if (requestParams != null) {
            params.putAll(requestParams);
            this.requestParams = requestParams;
        }
        // An empty merged map gives a null body rather than an empty array; onParamBuilded still
        // runs with the empty map.
        if (!params.isEmpty()) {
            requestBytes = getFormDataStringBuilder(params).toString().getBytes();
        } else {
            requestBytes = null;
        }
        onParamBuilded(params);
        if (EnvironmentManager.isSwitchable()) {
            // The use_cache_data extra counts as true only when it is a Boolean true; a missing
            // entry or any other type logs false.
            Object extraData = getExtraData("use_cache_data");
            boolean fromCache = extraData instanceof Boolean ? ((Boolean) extraData).booleanValue() : false;
            LogUtil.writeLog(REQUEST_LOG, MapUtils.formatMap(params, null), 'i', String.format(Locale.CHINA, "[SeqNo:%d] [Cmd:%s] [isFromCache:%b] Send Request to url:%s with params : \n", new Object[]{Integer.valueOf(getSeqNo()), getCmd(), Boolean.valueOf(fromCache), getUrl()}), false);
        } else {
            TLog.i(REQUEST_LOG, String.format(Locale.CHINA, "[SeqNo:%d] [Cmd:%s] Send Request [Bytes:%d]", new Object[]{Integer.valueOf(getSeqNo()), getCmd(), Integer.valueOf(requestBytes != null ? requestBytes.length : 0)}));
        }
        return requestBytes;
    }

    private void dispatchResponse2(ProtocolResponse protocolResponse) {
        logResponse(protocolResponse);
    }

    /**
     * In the switchable case the full primary JSON is logged if decode stored one; otherwise the
     * business response is logged as a formatted map, its toString, or the literal null. The
     * source label is the data_src header when present, else normal.
     */
    private void logResponse(ProtocolResponse protocolResponse) {
        String busiText;
        if (EnvironmentManager.isSwitchable()) {
            Object busiResponse = protocolResponse.getBusiResponse();
            if (busiResponse instanceof Map) {
                busiText = MapUtils.formatMap((Map) busiResponse, null);
            } else if (busiResponse != null) {
                busiText = busiResponse.toString();
            } else {
                busiText = "null";
            }
            String dataSource = "normal";
            if (protocolResponse.getHeaders() != null && protocolResponse.getHeaders().get("data_src") != null) {
                dataSource = protocolResponse.getHeaders().get("data_src");
            }
            JSONObject primaryResponseData = protocolResponse.getPrimaryResponseData();
            LogUtil.writeLog("GHPNetScene", primaryResponseData != null ? primaryResponseData.toString() : busiText, 'i', String.format(Locale.CHINA, "[SeqNo:%d] [Cmd:%s] [src:%s] Receive response  : \n", new Object[]{Integer.valueOf(getSeqNo()), getCmd(), dataSource}), true);
            return;
        }
        TLog.i("GHPNetScene", String.format(Locale.CHINA, "[SeqNo:%d] [Cmd:%s] Receive response [Result:%d] [ReturnCode:%d]", new Object[]{Integer.valueOf(getSeqNo()), getCmd(), Integer.valueOf(protocolResponse.getResultCode()), Integer.valueOf(protocolResponse.getReturnCode())}));
    }

    /**
     * Entries with a null key or value are skipped. Keys are written as they are, values are
     * URL-encoded as UTF-8, and every pair ends with &, so {a: "x y"} becomes a=x+y&. Pair order
     * follows the map's iteration order.
     */
    public static StringBuilder getFormDataStringBuilder(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
                sb.append(key + "=" + getUrlEncodeValue(value.toString()) + HTTP_REQ_ENTITY_JOIN);
            }
        }
        return sb;
    }

    /**
     * A null value is encoded as an empty string instead of throwing.
     */
    protected static String getUrlEncodeValue(String value) {
        try {
            if (value == null) {
                value = "";
            }
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return URLEncoder.encode(value);
        }
    }

    /**
     * Returning null from an override just leaves common params out of the merge.
     */
    protected Map<String, Object> buildCommonParams() {
        return NetSceneModule.getCommonParams();
    }

    /**
     * Hands the scene to EventDispatcher.sendWithPriority; nothing is built here directly.
     */
    public void doScene() {
        EventDispatcher.getInstance().sendWithPriority(this);
    }

    public Map<String, Object> getCommonParams() {
        return this.commonParams;
    }

    public Map<String, Object> getGlobalExtraParams() {
        return this.globalExtraParams;
    }

    protected abstract Map getRequestParams();

    /**
     * Recomputes the subclass's params on each call, unlike getRequestParamsMap, which returns the
     * map stored by the last build.
     */
    public Map<String, Object> getRequestParams2() {
        return getRequestParams();
    }

    public Map<String, Object> getRequestParamsMap() {
        return this.requestParams;
    }

    /**
     * Hook run after merging and encoding, with the final merged map; the default does nothing.
     */
    protected void onParamBuilded(Map<String, Object> map) {
    }

    @Override
    protected void statistic(ProtocolResponse protocolResponse, String first, String second) {
        // The superclass statistic runs first, on the calling thread, before any logging.
        super.statistic(protocolResponse, first, second);
        // keep logging off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPool.runOnNonUiThread(() -> dispatchResponse2(protocolResponse));
        } else {
            logResponse(protocolResponse);
        }
    }
}
