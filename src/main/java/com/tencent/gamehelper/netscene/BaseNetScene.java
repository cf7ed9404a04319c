/*
 * Defines the common flow for JSON network requests: each subclass supplies its command path and
 * request parameters, and gets its decoded result through onNetEnd. The raw response bytes are
 * saved during decode. Once the request finishes, afterRequestFinish turns the ProtocolResponse
 * into a result code, a return code, a message and a JSON body. It may compare the raw bytes with
 * cached data and store them first. notifyNetEnd then calls the subclass hook, then the optional
 * SceneResultListener, passing the object attached with setObject. SceneBuilder builds an
 * anonymous scene from a command and a parameter map, and can send its result to a second callback
 * on the main thread.
 */
package com.tencent.gamehelper.netscene;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.base.JsonResponseNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class BaseNetScene extends JsonResponseNetScene {
    private static final int NET_RESULT_FAILED = -1;
    private static final String TAG = "DeprecatedNetScene";
    /**
     * Raw response bytes from the latest decode, kept so the cache step compares and stores
     * exactly what arrived rather than the parsed JSON.
     */
    private byte[] originalRspDatas;
    private SceneResultListener mCallback = null;
    /**
     * Caller-supplied value that goes to the listener with the result and is cleared after one
     * delivery.
     */
    private Object mObj = null;
    private boolean mIsCache = false;

    /**
     * Called once per delivered result, before the external listener; notifyNetEnd returns its
     * value, but afterRequestFinish ignores it.
     */
    protected abstract int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json);

    public abstract String getSceneCmd();

    @Override
    protected ProtocolResponse decode(Map map, Object obj) {
        // Sends the untyped overload to the byte[] one so the raw bytes are always recorded; obj
        // must be a byte[] or the cast throws ClassCastException.
        return decode(map, (byte[]) obj);
    }

    @Override
    protected ProtocolResponse decode(Map map, byte[] rspDatas) {
        // Stored before parsing so afterRequestFinish sees this response's bytes when it checks
        // the cache.
        this.originalRspDatas = rspDatas;
        return super.decode(map, rspDatas);
    }

    @Override
    protected byte[] transformResponseDatas(Map map, byte[] rspDatas) {
        return super.transformResponseDatas(map, rspDatas);
    }

    public BaseNetScene() {
        // getSceneCmd runs inside this constructor, before any subclass field initializers, so an
        // override must not rely on its own instance fields.
        setCmd(getSceneCmd());
    }

    private Context getAppContext() {
        return AppContextHolder.getContext();
    }

    /**
     * Keeps the server message and fills in a fallback only when that message is empty and the
     * return code is 0. With no network or a restricted network the first text is used, on mobile
     * data the second, and otherwise the third. For example, on Wi-Fi outside debug mode this
     * gives the third text followed by " (0)".
     */
    private static String buildErrorMessage(Context context, String sceneCmd, ProtocolResponse protocolResponse) {
        String resultMsg = protocolResponse.getResultMsg();
        if (TextUtils.isEmpty(resultMsg) && protocolResponse.getReturnCode() == 0) {
            boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
            boolean networkRestricted = NetworkUtil.isNetworkRestricted(context);
            boolean mobileNetwork = NetworkUtil.isMobileNetwork(context) || NetworkUtil.isCellularNetwork(context);
            resultMsg = (!networkAvailable || networkRestricted) ? "当前网络不可用" : mobileNetwork ? "当前移动网络信号差，请稍候重试" : "服务器繁忙，请稍后重试";
        }
        // Debug builds also show the command path between the message and the code.
        if (BibleUtils.isDebugMode(context)) {
            return String.format("%s %s (%d)", resultMsg, sceneCmd, Integer.valueOf(protocolResponse.getReturnCode()));
        }
        return String.format("%s (%d)", resultMsg, Integer.valueOf(protocolResponse.getReturnCode()));
    }

    /**
     * Runs the subclass hook first, so its state changes, such as the message status in
     * SendMessageNetScene, are done before the listener sees the result.
     */
    private int notifyNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        int onNetEnd = onNetEnd(resultCode, returnCode, msg, json);
        SceneResultListener sceneResultListener = this.mCallback;
        if (sceneResultListener != null) {
            sceneResultListener.onNetEnd(resultCode, returnCode, msg, json, this.mObj);
        }
        // Clearing here means a reused scene delivers null unless setObject is called again before
        // each request.
        this.mObj = null;
        return onNetEnd;
    }

    @Override
    protected void afterRequestFinish(ProtocolResponse protocolResponse) {
        super.afterRequestFinish(protocolResponse);
        JSONObject primaryResponseData = null;
        if (protocolResponse.isSuccessful()) {
            primaryResponseData = protocolResponse.getPrimaryResponseData();
            // A successful transport with no body is reported as a failure with fixed codes, and
            // the command is added to the message only in debug mode.
            if (primaryResponseData == null) {
                TLog.e(TAG, "onSuccess responseBody is empty " + getSceneCmd());
                StringBuilder sb = new StringBuilder();
                sb.append("服务器内部错误，请稍后重试");
                sb.append((!BibleUtils.isDebugMode(AppContextHolder.getContext()) ? "" : getSceneCmd()));
                notifyNetEnd(-1, 106, sb.toString(), null);
                return;
            } else if (!getCacheTag()) {
                // a response identical to the cached data is not delivered again
                if (getDataFromCache() == null || !Arrays.equals(getDataFromCache(), this.originalRspDatas)) {
                    byte[] rspDatas = this.originalRspDatas;
                    Map<String, String> headers = protocolResponse.getHeaders();
                    // The gzip flag passed to the cache is 1 when the response headers contain
                    // "GH-gzip" and 0 otherwise, including when there are no headers at all.
                    saveDataToCache(rspDatas, (headers == null || !headers.containsKey("GH-gzip")) ? 0 : 1);
                } else {
                    // Returning here skips notifyNetEnd, so neither onNetEnd nor the listener runs
                    // and mObj stays attached.
                    return;
                }
            }
            notifyNetEnd(protocolResponse.getResultCode(), protocolResponse.getReturnCode(), protocolResponse.getResultMsg(), primaryResponseData);
            return;
        }
        int returnCode = protocolResponse.getReturnCode();
        // The return code wins when it is nonzero; otherwise the result code is reported. For
        // example, returnCode 0 with resultCode 5 reports 5. The JSON body is still passed along
        // and may be null.
        notifyNetEnd(-1, returnCode == 0 ? protocolResponse.getResultCode() : returnCode, buildErrorMessage(getAppContext(), getSceneCmd(), protocolResponse), protocolResponse.getPrimaryResponseData());
    }

    /**
     * The default null means every response differs from the cache, so when the cache tag is false
     * each one is saved and delivered.
     */
    public byte[] getDataFromCache() {
        return null;
    }

    public Object getObject() {
        return this.mObj;
    }

    public void setObject(Object obj) {
        this.mObj = obj;
    }

    /**
     * Does nothing by default; subclasses that keep a cache override this together with
     * getDataFromCache.
     */
    public void saveDataToCache(byte[] rspDatas, int gzip) {
    }

    /**
     * true skips the cache comparison and the save entirely, so every successful response is
     * delivered.
     */
    public void setCacheTag(boolean isCache) {
        this.mIsCache = isCache;
    }

    public boolean getCacheTag() {
        return this.mIsCache;
    }

    public void setCallback(SceneResultListener sceneResultListener) {
        this.mCallback = sceneResultListener;
    }

    public SceneResultListener getCallback() {
        return this.mCallback;
    }

    /**
     * Small fluent helper that fills a raw HashMap of request parameters; later puts with the same
     * key replace earlier ones.
     */
    public static class ParamsBuilder {
        Map params = new HashMap();

        public Map getParams() {
            return this.params;
        }

        public static ParamsBuilder create() {
            return new ParamsBuilder();
        }

        public ParamsBuilder put(String key, Object value) {
            this.params.put(key, value);
            return this;
        }
    }

    /**
     * Builds a one-off scene without a subclass; everything configured here is read by the scene
     * that build() returns.
     */
    public static class SceneBuilder {
        private String sceneCmd;
        private HashMap requestParams;
        private SceneResultListener callback;
        private SceneResultListener mainThreadCallback;
        private Map headers;
        private Object object;
        /**
         * Bound to the main looper when the builder is created, so the builder can be made on any
         * thread and still post to the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * The command is read during construction through setCmd, so setSceneCmd must be called
         * before build().
         */
        public BaseNetScene build() {
            BaseNetScene baseNetScene = new BaseNetScene() {

                @Override
                protected ProtocolResponse decode(Map map, Object obj) {
                    return super.decode(map, (byte[]) obj);
                }

                @Override
                protected Map getRequestParams() {
                    // Returns the builder's live map on each call, so putParam calls made after
                    // build() still reach the request; it is null if no parameter was ever put.
                    return SceneBuilder.this.requestParams;
                }

                @Override
                public String getSceneCmd() {
                    return SceneBuilder.this.sceneCmd;
                }

                @Override
                protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
                    return 0;
                }
            };
            baseNetScene.setObject(this.object);
            Map map = this.headers;
            // Headers are copied once at build time as strings, so headers added after build() are
            // not sent.
            if (map != null && map.size() > 0) {
                for (String name : (Set<String>) this.headers.keySet()) {
                    baseNetScene.addHeader(name, this.headers.get(name).toString());
                }
            }
            baseNetScene.setCallback(new SceneResultListener() {

                @Override
                public void onNetEnd(final int resultCode, final int returnCode, final String msg, final JSONObject json, final Object userData) {
                    // The plain callback runs on whatever thread delivers the result, before the
                    // main-thread callback is scheduled.
                    if (SceneBuilder.this.callback != null) {
                        SceneBuilder.this.callback.onNetEnd(resultCode, returnCode, msg, json, userData);
                    }
                    if (SceneBuilder.this.mainThreadCallback != null) {
                        // The main-thread callback is posted, so it runs after this method returns
                        // and after the plain callback.
                        SceneBuilder.this.handler.post(new Runnable() {

                            public void run() {
                                SceneBuilder.this.mainThreadCallback.onNetEnd(resultCode, returnCode, msg, json, userData);
                            }
                        });
                    }
                }
            });
            return baseNetScene;
        }

        public SceneBuilder setSceneCmd(String sceneCmd) {
            this.sceneCmd = sceneCmd;
            return this;
        }

        public SceneBuilder setCallback2(SceneResultListener sceneResultListener) {
            this.callback = sceneResultListener;
            return this;
        }

        public SceneBuilder setMainThreadCallback(SceneResultListener sceneResultListener) {
            this.mainThreadCallback = sceneResultListener;
            return this;
        }

        /**
         * The header map is created on first use, so build() skips the header step when no header
         * was ever put.
         */
        public SceneBuilder putHeader(String name, Object value) {
            if (this.headers == null) {
                this.headers = new HashMap();
            }
            this.headers.put(name, value);
            return this;
        }

        public SceneBuilder putParam(String key, Object value) {
            if (this.requestParams == null) {
                this.requestParams = new HashMap();
            }
            this.requestParams.put(key, value);
            return this;
        }
    }
}
