/*
 * Base for request classes that send one command/subcommand pair to an HTTP endpoint and deliver a
 * parsed result to a callback. A subclass supplies getCmd, getSubCmd, packRequest and
 * parseResponse. postReq calls reqNet, which checks the parameter, wraps the packed body with a
 * JSON header and hands it to a Downloader. The downloaded string goes through
 * parseResponseAndCallback to parseResponse, and the outcome is posted to the callback unless its
 * enclosing Activity or fragment is gone. While the login service reports a login in progress,
 * requests are held in mCacheRequests instead, which a main-thread Handler drains or times out.
 */
package com.tencent.wegame.common.protocol;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.AppVersion;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.MtaHelper;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.modulebasecommon.R;
import com.tencent.wegame.common.config.ConfigStore;
import com.tencent.wegame.common.config.ConfigValues;
import com.tencent.wegame.common.context.ContextHolder;
import com.tencent.wegame.common.downloader.BaseDownloader;
import com.tencent.wegame.common.downloader.Downloader;
import com.tencent.wegame.common.servicecenter.ServiceCenter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePBHttpProtocol<Param, Result extends ProtocolResult> {

    /**
     * Snapshot of one deferred call: the reqNet arguments, cmd/subcmd for logging, and the enqueue
     * time that the timeout sweep compares against DEFAULT_TIMEOUT.
     */
    private class CacheRequest {
        boolean usecache;
        int cmd;
        int subcmd;
        Param param;
        long timestamp;
        Callback<Result> callback;
        boolean usejson;
    }

    private static final String URL_PRE = "https://api.example/biz_req?";
    //global_server
    private static final String URL_PRE_GLOBAL = "https://global.api.example/biz_req?";
    private static final String URL_PRE_GLOBAL_TEST = "https://global-test.api.example/biz_req?";
    /**
     * Used instead of URL_PRE only after setDebugNetowork(true) has been called.
     */
    private static final String URL_PRE_TEST = "http://203.0.113.10/biz_req?";
    /**
     * Shared by all subclasses and instances; getSeq hands out 1, 2, 3 and so on in call order.
     */
    private static int mSeq = 1;
    private static boolean debugNetwork = false;
    private static final String TAG = "jdoe|" + BasePBHttpProtocol.class.getSimpleName();
    //default 10s
    public static final int DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * Event names reported to MtaHelper when a request starts and when its download finishes.
     */
    private static final String PROTOCOL_REQ = "protocol_req";
    private static final String PROTOCOL_RSP = "protocol_rsp";

    /**
     * Command id placed both in the URL query and in cs_head; the value 0x6001 also bypasses the
     * login hold in reqNet.
     */
    protected abstract int getCmd();

    protected abstract int getSubCmd();

    /**
     * Hook checked first in reqNet; returning false fails the callback with
     * RESULT_CODE_INVALID_PARAM before any packing or network work.
     */
    protected boolean isValidParam(Param param) {
        return true;
    }

    /**
     * Bytes placed in req_body: Base64 encoded by default, or turned straight into a String when
     * usejson is set.
     */
    protected abstract byte[] packRequest(Param param);

    /**
     * Receives the decoded rsp_body, which is null when the response was empty or its JSON could
     * not be parsed; returning null makes the callback fail with RESULT_CODE_SERVERFAIL.
     */
    protected abstract Result parseResponse(byte[] rsp);

    /**
     * Requests held back during login; every access is synchronized on the list itself because
     * both reqNet and the main-thread Handler touch it.
     */
    private List<CacheRequest> mCacheRequests = new ArrayList<CacheRequest>();
    private final static int HANDLER_SEND_MESSAGE = 0;
    private final static int HANDLER_TIMEOUT_MESSAGE = 1;
    /**
     * Runs on the main looper, so queued callbacks that fail by timeout are invoked on the main
     * thread directly, not through ThreadPool.
     */
    Handler mSendHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drain: every queued request is passed through reqNet again, which rechecks the login
            // state, and the handled entries are removed; if entries remain, another drain message
            // is posted.
            if (msg.what == HANDLER_SEND_MESSAGE) {
                synchronized (mCacheRequests) {
                    if (mCacheRequests.size() > 0) {
                        List<CacheRequest> removeList = new ArrayList<CacheRequest>();
                        for (CacheRequest request : mCacheRequests) {
                            TLog.v(TAG, String.format("send cache protocol : cmd = %04x , subcmd = %02x", request.cmd, request.subcmd));
                            reqNet(request.usecache, request.param, request.callback, request.usejson);
                            removeList.add(request);
                        }
                        mCacheRequests.removeAll(removeList);
                    }
                    if (mCacheRequests.size() > 0) {
                        sendEmptyMessage(HANDLER_SEND_MESSAGE);
                    }
                }
            } else if (msg.what == HANDLER_TIMEOUT_MESSAGE) {
                // Timeout sweep, repeated every 1000 ms while the queue is non-empty. A request is
                // failed on the first sweep where its age exceeds 10000 ms, e.g. queued at t=0, a
                // sweep at t=10500 keeps it and the one at t=11500 fails it.
                long currentTimeMillis = System.currentTimeMillis();
                List<CacheRequest> removeList = new ArrayList<CacheRequest>();
                List<CacheRequest> cacheRequests = new ArrayList<CacheRequest>();
                synchronized (mCacheRequests) {
                    // Works on a copy so the onFail callbacks below run without holding the list
                    // lock.
                    cacheRequests.addAll(mCacheRequests);
                }
                for (CacheRequest request : cacheRequests) {
                    if ((currentTimeMillis - request.timestamp) > DEFAULT_TIMEOUT) {
                        removeList.add(request);
                        if (request.callback != null) {
                            request.callback.onFail(ProtocolResult.RESULT_CODE_TIMEOUT, ProtocolResult.ERROR_MSG__TIMEOUT);
                        }
                        TLog.v(TAG, String.format("cache request timeout: cmd = %04x , subcmd = %02x", request.cmd, request.subcmd));
                    }
                }
                synchronized (mCacheRequests) {
                    if (removeList.size() > 0) {
                        mCacheRequests.removeAll(removeList);
                    }
                    // Rescheduling stops once the list is empty; reqNet starts it again when a new
                    // request is queued.
                    if (mCacheRequests.size() > 0) {
                        sendEmptyMessageDelayed(HANDLER_TIMEOUT_MESSAGE, 1000);
                    }
                }
            }
        }
    };

    /**
     * Sends without downloader caching and with a Base64 body.
     */
    public void postReq(Param param, ProtocolCallback<Result> callback) {
        reqNet(false, param, callback, false);
    }

    /**
     * usejson selects a plain-text req_body and rsp_body instead of Base64.
     */
    public void postReq(Param param, ProtocolCallback<Result> callback, boolean usejson) {
        reqNet(false, param, callback, usejson);
    }

    /**
     * usecache is passed to createCached for both of its flags; the body stays Base64.
     */
    public void postReq(boolean usecache, Param param, ProtocolCallback<Result> callback) {
        reqNet(usecache, param, callback, false);
    }

    /**
     * Builds the POST body: a cs_head object with command, sequence, login and device fields, and
     * req_body holding the packed request. Returns null only on JSONException, which reqNet
     * reports as RESULT_CODE_PROTO_PACK.
     */
    private String buildBodyJson(Param param, boolean usejson) {
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject cs_head = new JSONObject();
            cs_head.put("cmd", getCmd());
            cs_head.put("subcmd", getSubCmd());
            // Every body takes a new sequence number, so a queued request that is sent later gets
            // a fresh one.
            cs_head.put("seq", getSeq());
            // Login values are read from ConfigStore when the body is built, so a request deferred
            // during login carries the values present when it is finally sent.
            cs_head.put("user_id", ConfigStore.getInstance().getString("key_login_user_id"));
            cs_head.put("client_type", ConfigValues.CLIENT_TYPE);
            cs_head.put("client_ver", AppVersion.getVersionCode(ContextHolder.getContext()));
            cs_head.put("mcode", DeviceInfoUtils.getDeviceName(ContextHolder.getContext()));
            cs_head.put("head_flag", 0);
            cs_head.put("auth_token", ConfigStore.getInstance().getString("key_login_server_token"));
            cs_head.put("ver_name", AppVersion.getVersionName(ContextHolder.getContext()));
            cs_head.put("account_type", ConfigStore.getInstance().getInt("key_login_account_type"));
            cs_head.put("account_id", ConfigStore.getInstance().getString("key_login_account"));
            cs_head.put("channel_id", ChannelUtils.getChannel());

            // Runs after the defaults are set, so a registered handler can overwrite any of them
            // as well as add keys.
            if (globalParamHandler != null) {
                globalParamHandler.handle(cs_head);
            }

            jsonObject.put("cs_head", cs_head);
            if (usejson) {
                // new String decodes with the platform default charset.
                jsonObject.put("req_body", new String(packRequest(param)));
            } else {
                jsonObject.put("req_body", Base64.encodeToString(packRequest(param), Base64.NO_WRAP));
            }

            // the body carries the auth token, so it is not logged
            TLog.d(TAG, "buildBodyJson: cmd=" + getCmd() + " subcmd=" + getSubCmd());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The query repeats cmd and subcmd in lowercase hex without padding, e.g. cmd 0x6001 and
     * subcmd 2 give cmd=0x6001&subcmd=0x2.
     */
    private String buildRequestUrl() {
        String url;
        if (debugNetwork) {
            url = String.format(URL_PRE_TEST + "cmd=0x%x&subcmd=0x%x", getCmd(), getSubCmd());
        } else {
            url = String.format(URL_PRE + "cmd=0x%x&subcmd=0x%x", getCmd(), getSubCmd());
        }
        TLog.d(TAG, "buildRequestUrl=" + url);
        return url;
    }

    private int getSeq() {
        // Post-increment: the first caller gets 1 and the counter then reads 2.
        synchronized (BasePBHttpProtocol.class) {
            return mSeq++;
        }
    }

    /**
     * Reads cs_head.result and rsp_body from the response JSON, then posts the callback through
     * ThreadPool. Empty or unparseable input leaves resCode 0 and rspBody null, so the call still
     * reaches parseResponse instead of failing here.
     */
    private void parseResponseAndCallback(String bodyStr, final boolean isCache, final Callback<Result> callback, boolean usejson) {
        int resCode = 0;
        byte[] rspBody = null;
        if (!TextUtils.isEmpty(bodyStr)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(bodyStr);
                // getJSONObject throws when cs_head is absent, which lands in the JSONException
                // branch with resCode still 0.
                JSONObject cs_head = jsonObject.getJSONObject("cs_head");
                if (cs_head != null) {
                    resCode = cs_head.optInt("result");
                }
                // optString yields an empty string when rsp_body is missing; in JSON mode the text
                // is used as is, otherwise it is treated as Base64.
                String body = jsonObject.optString("rsp_body");
                if (usejson && body != null) {
                    rspBody = body.getBytes();
                } else {
                    rspBody = Base64.decode(body.getBytes("UTF-8"), Base64.DEFAULT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                TLog.w("BasePBHttpProtocol", "parseResult" + e.getLocalizedMessage());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            TLog.e("BasePBHttpProtocol", "rsp is empty");
        }
        // Server code 5001 short-circuits to RESULT_CODE_TOKEN_FAIL; parseResponse is never called
        // for it.
        if (resCode == 5001) {
            ThreadPool.post(new Runnable() {
                @Override
                public void run() {
                    if(SafeCallbackHelper.isEnclosingUIComponentDestroyed(callback)) {
                        // 如果callback外围的UI组件已经销毁，则不应该再回调
                        TLog.w("BasePBHttpProtocol", "ui container is released, callback " + callback);
                        return;
                    }
                    if (callback != null) {
                        callback.onFail(ProtocolResult.RESULT_CODE_TOKEN_FAIL, ProtocolResult.ERROR_MSG__TOKEN_FAIL);
                    }
                }
            });
            return;
        }

        final Resources resources = ContextHolder.getContext().getResources();
        // Parsing happens on the calling thread; only the callback dispatch is posted.
        final Result result = parseResponse(rspBody);
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // Skips delivery when SafeCallbackHelper finds the callback's enclosing Activity
                // or FragmentEx destroyed; the callback then gets neither onSuccess nor onFail.
                if(SafeCallbackHelper.isEnclosingUIComponentDestroyed(callback)) {
                    // 如果callback外围的UI组件已经销毁，则不应该再回调
                    TLog.w("BasePBHttpProtocol", "ui container is released, callback " + callback);
                    return;
                }
                if (result != null) {
                    if (callback != null) {
                        // Success requires a ProtocolCallback; any other Callback type with a
                        // successful result throws inside the posted task.
                        if (result.result == ProtocolResult.RESULT_CODE_SUCCESS) {
                            if (callback instanceof ProtocolCallback) {
                                ((ProtocolCallback) callback).onSuccess(result);
                            } else {
                                throw new RuntimeException("unsupport callback:" + callback);
                            }
                        } else {
                            // A server-supplied errMsg wins; otherwise the generic
                            // protocol_error_response string is used.
                            callback.onFail(result.result, result.errMsg != null ? result.errMsg : resources.getString(R.string.protocol_error_response));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(ProtocolResult.RESULT_CODE_SERVERFAIL, resources.getString(R.string.protocol_error_response));
                    }
                }
            }
        });
    }

    private void reportReqBegin() {
        Properties properties = new Properties();
        properties.put("CMD", getCmd());
        properties.put("SUBCMD", getSubCmd());
        MtaHelper.trackEvent(PROTOCOL_REQ, properties);
    }

    /**
     * Same cmd/subcmd properties as the start event, plus whether the download ended with SUCCESS
     * or FROM_LOCAL.
     */
    private void reportRspResultOK(boolean result) {
        Properties properties = new Properties();
        properties.put("CMD", getCmd());
        properties.put("SUBCMD", getSubCmd());
        properties.put("RESULT", result);
        MtaHelper.trackEvent(PROTOCOL_RSP, properties);
    }


    /**
     * Sends one request or defers it. The parameter is checked before anything is built, and the
     * body is built before the login check so packing failures are reported at once; only then is
     * the request downloaded or queued.
     */
    private void reqNet(final boolean usecache, final Param param, final Callback<Result> callback, final boolean usejson) {
        if (!isValidParam(param)) {
            if (callback != null) {
                callback.onFail(ProtocolResult.RESULT_CODE_INVALID_PARAM, ProtocolResult.ERROR_MSG__INVALID_PARAM);
            }
            return;
        }

        Downloader downloader = Downloader.DownloaderFactory.createCached(buildRequestUrl(), usecache, usecache);
        ((BaseDownloader) downloader).setEnabled(true);
        // The subclass cache key, null unless getCacheKey is overridden, is given to setUrl after
        // the request URL was already used to create the downloader.
        downloader.setUrl(getCacheKey(param));

        String body = buildBodyJson(param, usejson);
        if (body == null) {
            if (callback != null) {
                callback.onFail(ProtocolResult.RESULT_CODE_PROTO_PACK, ProtocolResult.ERROR_MSG__PROTO_PACK);
            }
            return;
        }
        // A null reply from the login service counts as not logging in, so requests are sent
        // rather than held.
        Boolean ret = (Boolean) ServiceCenter.getInstance().call("service_login_is_self_in_login");
        if ((ret == null ? true : !ret) || getCmd() == 0x6001) { // 登录流程中的请求要放行
            downloader.download(new Downloader.DownloadListener2<String>() {
                @Override
                public void onStartDownload(String url) {
                    TLog.v("BasePBHttpProtocol", "BaseHttpProtocol.onStartDownload:url=" + url);
                    reportReqBegin();
                }

                @Override
                public void onDownloadFinished(String src, final Downloader.ResultCode code, final String filePath) {
                    TLog.d("BasePBHttpProtocol", "BaseHttpProtocol.onDownloadFinished:url=" + src + " code=" + code);
                    // SUCCESS and FROM_LOCAL both count as a good response, for analytics and for
                    // parsing alike.
                    if (code != null && (code == Downloader.ResultCode.SUCCESS || code == Downloader.ResultCode.FROM_LOCAL)) {
                        reportRspResultOK(true);
                    } else {
                        reportRspResultOK(false);
                    }
                    ThreadPool.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked here as well, so a destroyed owner also skips the failure
                            // path below.
                            if(SafeCallbackHelper.isEnclosingUIComponentDestroyed(callback)) {
                                // 如果callback外围的UI组件已经销毁，则不应该再回调
                                TLog.w("BasePBHttpProtocol", "ui container is released, callback " + callback);
                                return;
                            }
                            if (code != null && (code == Downloader.ResultCode.SUCCESS || code == Downloader.ResultCode.FROM_LOCAL)) {
                                // filePath is passed on as the response body string, and
                                // FROM_LOCAL is passed on as isCache.
                                parseResponseAndCallback(filePath, code == Downloader.ResultCode.FROM_LOCAL, callback, usejson);
                                TLog.w("BasePBHttpProtocol", "onDownloadFinished parseResponseAndCallback");
                            } else {
                                if (callback != null) {
                                    // Only NO_NET has its own code; every other failure, including
                                    // a null code, becomes RESULT_CODE_UNKNOWN.
                                    int errorCode = ProtocolResult.RESULT_CODE_UNKNOWN;
                                    if (code == Downloader.ResultCode.NO_NET) {
                                        errorCode = ProtocolResult.RESULT_CODE_NO_NETWORK;
                                    }
                                    callback.onFail(errorCode, ContextHolder.getContext().getResources().getString(R.string.protocol_error_request_fail));
                                }
                            }

                        }
                    });
                }

                public void onDownloadProgressChanged(String src, float rate) {
                    TLog.v("BasePBHttpProtocol", "BaseHttpProtocol.onDownloadProgressChanged:url=" + src + " rate=" + rate);
                }
            }, body);
        } else {
            // The callback is not called now; the drain or timeout branch of mSendHandler handles
            // the request later.
            synchronized (mCacheRequests) {
                CacheRequest cacheRequest = new CacheRequest();
                cacheRequest.usecache = usecache;
                cacheRequest.cmd = getCmd();
                cacheRequest.subcmd = getSubCmd();
                cacheRequest.param = param;
                cacheRequest.callback = callback;
                cacheRequest.usejson = usejson;
                cacheRequest.timestamp = System.currentTimeMillis();
                mCacheRequests.add(cacheRequest);
                TLog.d(TAG, String.format("is in login, add to cache request : cmd = %04x , subcmd = %02x", cacheRequest.cmd, cacheRequest.subcmd));
            }
            // Starts the 1000 ms sweep only if none is pending, so one timer serves the whole
            // queue.
            if (!mSendHandler.hasMessages(HANDLER_TIMEOUT_MESSAGE)) {
                mSendHandler.sendEmptyMessageDelayed(HANDLER_TIMEOUT_MESSAGE, 1000);
            }
        }
    }

    /**
     * Static: switches every protocol instance between URL_PRE and URL_PRE_TEST for URLs built
     * afterwards.
     */
    public static void setDebugNetowork(boolean debug) {
        debugNetwork = debug;
    }

    //全局参数处理，通过注册globalParamHandler在这里面处理
    private static GlobalParamHandler globalParamHandler;

    /**
     * Only one handler is kept; each call replaces the previous one for all subclasses.
     */
    public static void setGlobalParamHandler(GlobalParamHandler globalParamHandler) {
        BasePBHttpProtocol.globalParamHandler = globalParamHandler;
    }

    /**
     * Receives the cs_head of every outgoing request and may change it in place before it is
     * serialized.
     */
    public interface GlobalParamHandler {
        public void handle(JSONObject cs_head);
    }

    /**
     * Default null; subclasses may return a key that reqNet hands to the downloader.
     */
    public String getCacheKey(Param param) {
        return null;
    }
}
