/*
 * Base for scenes whose successful replies are cached and replayed. doScene first looks up a cache
 * entry under getCacheKey and, if one is found, feeds it to the scene callback as a successful
 * result; it then sends the real request. onNetEnd stores each successful reply under the same
 * key. A listener can therefore receive two results per call, cached then fresh, and subclasses
 * must produce the same parameters in both places for the keys to match.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.thread.MainThreadHandler;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class CacheableScene extends BaseNetScene {
    /**
     * Separate from the ISceneCallback used by doScene; only callback() notifies it.
     */
    protected ResultCallback callback;

    public interface ResultCallback<T> {
        void onResult(T obj);
    }

    protected void callback(final Object result) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, so clearing the callback before then drops
                // the result.
                if (CacheableScene.this.callback != null) {
                    CacheableScene.this.callback.onResult(result);
                }
            }
        });
    }

    // Key made of the command and every request parameter
    protected String getCacheKey() {
        String value;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("cmd_");
        stringBuffer.append(getCmd());
        Map requestParams = getRequestParams();
        if (requestParams != null) {
            for (String key : (Set<String>) requestParams.keySet()) {
                Object obj = requestParams.get(key);
                if (obj != null) {
                    value = obj.toString();
                } else {
                    value = "";
                }
                stringBuffer.append("#");
                stringBuffer.append(key);
                stringBuffer.append("_");
                // For example, command "/a" with parameter page=2 yields "cmd_/a#page_2"; a null
                // value adds nothing after the underscore.
                stringBuffer.append(value);
            }
        }
        return stringBuffer.toString();
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        String cacheKey = getCacheKey();
        if (cacheKey != null && result == 0 && returnCode == 0) {
            NetCacheManager.saveCache(cacheKey, json, 0, 0);
        }
        return 0;
    }

    public void setCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    // Delivers cached data first, then requests fresh data
    @Override
    public void doScene() {
        String cacheKey = getCacheKey();
        if (cacheKey != null) {
            ProtocolCacheData cache = NetCacheManager.getCache(cacheKey);
            if (cache != null) {
                SceneResultListener sceneCallback = getCallback();
                if (sceneCallback != null) {
                    sceneCallback.onNetEnd(0, 0, "", cache.getJsonData(), getObject());
                }
            }
        }
        super.doScene();
    }
}
