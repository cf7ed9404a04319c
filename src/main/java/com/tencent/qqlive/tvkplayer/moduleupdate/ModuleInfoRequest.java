/*
 * Fetches update metadata for one module from a remote service. It rejects empty arguments, builds
 * the query URL with ModuleUrlBuilder and makes up to two HTTP attempts. It then decodes the body
 * as UTF-8 JSON and, when its "code" field is 0, hands the "data" string to
 * ModuleUpdateUtil.parseModuleInfo. Every failure (empty arguments, no response, non-zero code,
 * malformed JSON) ends in a null result rather than an exception, so callers must read null as "no
 * update information".
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.http.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleInfoRequest {
    private static final String TAG = "TVKPlayer[TVKModuleInfoRequest]";

    /**
     * Only passed on to ModuleUrlBuilder when a request is built.
     */
    private Context context;

    public ModuleInfoRequest(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Runs the HTTP requests synchronously on the calling thread. The result is whatever
     * parseModuleInfo returns for the "data" string, or null on any earlier failure.
     */
    public TVKModuleInfo requestModuleInfo(@NonNull String moduleName, @NonNull String curModuleVersion) {
        if (isInvalidParam(moduleName, curModuleVersion)) {
            TVKLogger.warn(TAG, "getRemoteModuleInfo invalid param, moduleName:" + moduleName + ", moduleVersion:" + curModuleVersion);
            return null;
        }
        ModuleUrlBuilder builder = new ModuleUrlBuilder(context);
        String url = builder.buildModuleInfoUrl(moduleName, curModuleVersion);
        TVKLogger.info(TAG, "getRemoteModuleInfo requestUrl:" + url);
        ITVKHttpProcessor.HttpResponse response = requestWithRetry(url);
        if (response == null) {
            TVKLogger.warn(TAG, "getRemoteModuleInfo response == null, return null");
            return null;
        }
        // The whole body is decoded as UTF-8, whatever charset the server may declare.
        String result = new String(response.data, Charset.forName("UTF-8"));
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getInt throws JSONException when "code" is missing or not numeric, which lands in
            // the catch below and returns null.
            int wuJiRet = jsonObject.getInt("code");
            if (wuJiRet != 0) {
                TVKLogger.warn(TAG, "getRemoteModuleInfo wuJiRet == " + wuJiRet + ", return null");
                return null;
            }
            // The payload is taken as a string and parsed separately, with moduleName passed so
            // the parser can pick the entry for this module.
            String dataStr = jsonObject.getString("data");
            return ModuleUpdateUtil.parseModuleInfo(dataStr, moduleName);
        } catch (JSONException e) {
            TVKLogger.error(TAG, e);
        }
        return null;
    }

    /**
     * The annotations do not stop nulls at run time, but TextUtils.isEmpty treats null as empty,
     * so null arguments are rejected here too.
     */
    private boolean isInvalidParam(@NonNull String moduleName, @NonNull String moduleVersion) {
        return TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(moduleVersion);
    }

    /**
     * Makes at most two attempts and stops at the first non-null response. An IOException is
     * logged and the loop moves on to the next attempt. If both attempts fail, null is returned.
     */
    private ITVKHttpProcessor.HttpResponse requestWithRetry(String url) {
        ITVKHttpProcessor.HttpResponse response = null;
        for (int i = 0; i < 2; i++ ) {
            try {
                response = TVKHttpManager.getInstance().request(url, null, 5 * 1000);
                if (response != null) {
                    break;
                }
            } catch (IOException e) {
                TVKLogger.error(TAG, e);
            }
        }
        return response;
    }
}
