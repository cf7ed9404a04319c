/*
 * Base for one protocol call: a subclass supplies the URL, builds the request payload, turns raw
 * response bytes into an intermediate object and decodes that into a ProtocolResponse, while this
 * class keeps the sequence number, timestamps, sizes, headers, retry settings and tagged extra
 * data. A send runs doRequest to get the payload, onEnQuque and onRequestStart to stamp times, and
 * ends in onRequestSuccess or onRequestFailed. Both endings run the same three steps in order:
 * scene listeners' onSceneResponse, the single ProtocolRequestListener chosen by result code, then
 * scene listeners' onSceneEnd. The timestamps feed a timeline string that is logged and passed to
 * the statistic hook on dispatch.
 */
package com.tencent.gamehelper.netscene.base;

import android.text.TextUtils;

import com.tencent.bible.utils.log.Logger2;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.netscene.NetSceneListener;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.SceneCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ProtocolRequest {
    private static final int SUCCESS = 0;
    protected static final String TAG = "ProtocolRequest";
    public static final String TIMELINE_TAG = "GameHelper.Request.Counter";
    /**
     * Placeholders in order: sequence number, command, then the ALL, INIT, QUEUE and NETWORK spans
     * in milliseconds, then request, response and decompressed response sizes in bytes.
     */
    public static final String TIMELINE_FORMAT = "[SeqNo:%d] [Cmd:%s] ALL = %dms |INIT = %dms |QUEUE = %dms |NETWORK = %dms |REQ_SIZE = %db |RSP SIZE = %db |DECOMPRESSED RSP SIZE = %db";
    private static final int DEFAULT_TIMEOUT = 20000;
    protected long mDecompressedRspSize;
    /**
     * Stays -1 until onEnQuque runs; getRequestTimeLine clamps any span that goes negative because
     * of it to zero.
     */
    protected long mEnQueueTime = -1;
    protected long mInitTime;
    protected long mRecvTime;
    protected long mRspSize;
    protected long mSendTime = -1;
    private String mCmd;

    private boolean mCanRetry;
    private int mRetryCount;
    private int mTimeout = DEFAULT_TIMEOUT;
    private ProtocolRequestListener mListener;
    private int mSeqNo;
    public long mReqSize;

    private volatile HashMap<Object, Object> mExtraDatas;
    private ThreadPool.Priority priority;

    /**
     * Shared by all instances and starting at 1, so each request gets a distinct, increasing
     * sequence number when it is constructed.
     */
    private static volatile AtomicInteger mSeqNoGen = new AtomicInteger(1);

    public HashMap<Object, Object> getExtraData() {
        return mExtraDatas;
    }

    private HashMap<String, String> mHeader;

    public ProtocolRequest() {
        this(null);
    }

    public ProtocolRequest(String cmd) {
        mCmd = cmd;
        // Start point of both the INIT and ALL spans in the timeline.
        mInitTime = System.currentTimeMillis();
        synchronized (ProtocolRequest.class) {
            this.mSeqNo = mSeqNoGen.getAndIncrement();
        }
    }

    public abstract Object buildRequestDatas();

    protected abstract ProtocolResponse decode(Map<String, String> headers, Object responseDatas);

    public Object getExtraData(Object tag) {
        if (this.mExtraDatas != null && tag != null) {
            return this.mExtraDatas.get(tag);
        } else {
            return null;
        }
    }

    /**
     * Result code 0 goes to onRequestSucessed and any other code to onRequestFailed; a null
     * response or a missing listener skips the callback.
     */
    private void dispatchResponse(ProtocolResponse rsp) {
        ProtocolRequestListener listener = mListener;
        if (listener != null && rsp != null) {
            if (rsp.getResultCode() == SUCCESS) {
                listener.onRequestSucessed(mCmd, this, rsp);
            } else {
                listener.onRequestFailed(mCmd, this, rsp);
            }
        }

        // Statistics still run without a listener as long as a response exists; the message is the
        // timeline line, a newline, then the result message.
        if (rsp != null)
            statistic(rsp, mCmd, getRequestTimeLine()+"\n"+rsp.getResultMsg());
    }

    /**
     * Empty hook; a subclass can override it to report each dispatched response.
     */
    protected void statistic(ProtocolResponse rsp, String cmd, String msg) {

    }

    public void addHeader(String key, String value) {
        // A null or empty key is dropped; adding the same key again replaces its value.
        if (!TextUtils.isEmpty(key)) {
            if (mHeader == null)
                mHeader = new HashMap<String, String>();
            mHeader.put(key, value);
        }
    }

    protected void afterRequestFinish(ProtocolResponse rsp) {
        // Runs after the listener callback; nothing is notified for a null response or when no
        // scene listeners are registered.
        List<NetSceneListener> netSceneListeners = NetSceneModule.getSceneCallbacks();
        if (rsp != null && netSceneListeners != null) {
            for (NetSceneListener sceneCallback : netSceneListeners) {
                sceneCallback.onSceneEnd(this, rsp);
            }
        }
    }

    protected void beforeRequestFinish(ProtocolResponse rsp) {
        List<NetSceneListener> netSceneListeners = NetSceneModule.getSceneCallbacks();
        if (rsp != null && netSceneListeners != null) {
            for (NetSceneListener sceneCallback : netSceneListeners) {
                sceneCallback.onSceneResponse(this, rsp);
            }
        }
    }

    /**
     * Each call runs buildRequestDatas again and overwrites mReqSize, which the timeline reports
     * as REQ_SIZE.
     */
    public Object doRequest() {
        Object requestData = buildRequestDatas();
        mReqSize = getRequestDataTypeLength(requestData);
        return requestData;
    }

    public String getCmd() {
        return mCmd;
    }

    public String getCookies() {
        return "";
    }

    /**
     * Negative before updateStatisticData or onRequestStart have run; the timeline clamps that to
     * zero.
     */
    public long getCost() {
        if (mSendTime < 0) {
            return -1;
        }
        return mRecvTime - mSendTime;
    }

    public SceneCallback getCustomAgent() {
        return null;
    }

    public final HashMap<String, String> getPostHeader() {
        // Returns the live map itself, or null when addHeader never stored a key; the HTTP
        // wrappers copy their headers from it.
        return mHeader;
    }

    public ThreadPool.Priority getPriority() {
        return priority;
    }

    /**
     * A String counts characters, not encoded bytes, so "héllo" gives 5; any other type, including
     * null, counts as 0.
     */
    protected int getRequestDataTypeLength(Object data) {
        int length = 0;
        if (data instanceof byte[]) {
            length = ((byte[])data).length;
        } else if (data instanceof String) {
            length = ((String) data).length();
        }
        return length;
    }

    /**
     * Example: init 1000, enqueue 1010, send 1050, receive 1300 gives INIT 10, QUEUE 40, NETWORK
     * 250 and ALL 300.
     */
    public String getRequestTimeLine() {
        long initTimeCost = mEnQueueTime - mInitTime;
        if (initTimeCost < 0) {
            initTimeCost = 0;
        }
        long queueTimeCost = mSendTime - mEnQueueTime;
        if (queueTimeCost < 0) {
            queueTimeCost = 0;
        }
        long netTimeCost = getCost();
        if (netTimeCost < 0) {
            netTimeCost = 0;
        }
        // mRecvTime is 0 until updateStatisticData runs, which makes this negative, so ALL then
        // measures up to the current time instead.
        long all = mRecvTime - mInitTime;
        if (all < 0) {
            all = System.currentTimeMillis() - mInitTime;
        }

        String timeline = String.format(TIMELINE_FORMAT, mSeqNo, mCmd, all, initTimeCost,
                queueTimeCost, netTimeCost, mReqSize, mRspSize, mDecompressedRspSize);
        // Every call also writes the line to the log under TIMELINE_TAG.
        Logger2.i(TIMELINE_TAG, timeline);
        return timeline;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public int getSeqNo() {
        return mSeqNo;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public abstract String getUrl();

    /**
     * Order matters: scene listeners see the response before the request listener does, and
     * onSceneEnd runs last.
     */
    public void handleRequestFinish(ProtocolResponse rsp) {
        beforeRequestFinish(rsp);
        dispatchResponse(rsp);
        afterRequestFinish(rsp);
    }

    public boolean isCanRetry() {
        return mCanRetry;
    }

    /**
     * Stamps the end of the INIT span and the start of the QUEUE span.
     */
    public void onEnQuque() {
        mEnQueueTime = System.currentTimeMillis();
    }

    /**
     * Final, so the failure path can't be overridden; it zeroes both sizes but still sets
     * mRecvTime, so NETWORK and ALL measure up to the failure, and it builds its own response
     * instead of calling decode.
     */
    public final void onRequestFailed(int code, String errMsg) {
        // 更新统计数据
        updateStatisticData(0, 0);

        // Whether the request listener sees success depends only on the code given here: a code of
        // 0 would still reach onRequestSucessed.
        ProtocolResponse rsp = new ProtocolResponse(false);
        rsp.setResultCode(code);
        rsp.setResultMsg(errMsg);

        beforeRequestFinish(rsp);
        dispatchResponse(rsp);
        afterRequestFinish(rsp);
    }

    /**
     * Stamps the end of the QUEUE span and the start of the NETWORK span.
     */
    public void onRequestStart() {
        mSendTime = System.currentTimeMillis();
    }

    /**
     * Transforms the raw bytes, records sizes and receive time, decodes, attaches headers, runs
     * the three finish steps, then returns that same response to the caller.
     */
    public ProtocolResponse onRequestSuccess(long rspSize, Map<String, String> headers, byte[] responseData) {
        // 转换服务器原始返回数据
        Object responseDatas = transformResponseDatas(headers, responseData);

        // 更新统计数据
        if (responseDatas instanceof byte[]) {
            // When the transform yields bytes, their length is the decompressed size; otherwise
            // the raw body length is used, so a 300-byte body turned into a String reports 300.
            updateStatisticData(rspSize, ((byte[])responseDatas).length);
        } else {
            updateStatisticData(rspSize, responseData != null ? responseData.length : 0);
        }


        // decode receives the transformed object, not the raw bytes.
        ProtocolResponse rsp = decode(headers, responseDatas);
        rsp.setHeaders(headers);
        handleRequestFinish(rsp);
        return rsp;
    }

    /**
     * Returns the value for the tag and removes it, or null for a null tag or when no extra data
     * exists.
     */
    public Object pollExtraData(Object tag) {
        if (this.mExtraDatas != null && tag != null) {
            return this.mExtraDatas.remove(tag);
        }
        return null;
    }

    /**
     * The map is created lazily at most once under a lock on this request; a null tag can be
     * stored, but the getters always return null for it.
     */
    public void putExtraData(Object tag, Object obj) {
        if (this.mExtraDatas == null) {
            synchronized (this) {
                if (this.mExtraDatas == null) {
                    this.mExtraDatas = new HashMap<Object, Object>();
                }
            }
        }
        this.mExtraDatas.put(tag, obj);
    }

    public void removeExtraData(Object tag) {
        if (this.mExtraDatas != null && tag != null){
            this.mExtraDatas.remove(tag);
        }
    }

    public void setCanRetry(boolean canRetry) {
        mCanRetry = canRetry;
    }

    public void setCmd(String cmd) {
        this.mCmd = cmd;
    }

    public void setPriority(ThreadPool.Priority priority) {
        this.priority = priority;
    }

    public void setProtocolRequestListener(ProtocolRequestListener l) {
        mListener = l;
    }

    public void setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    protected abstract Object transformResponseDatas(Map<String, String> headers, byte[] responseData);

    /**
     * Sets mRecvTime, which ends both the NETWORK and ALL spans.
     */
    public void updateStatisticData(long rspSize, int descompressedRespSize) {
        mRspSize = rspSize;
        mDecompressedRspSize = descompressedRespSize;
        mRecvTime = System.currentTimeMillis();
    }

    public boolean useCustomCookie() {
        return false;
    }
}
