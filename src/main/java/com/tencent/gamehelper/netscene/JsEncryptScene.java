/*
 * Sends a caller-supplied string to a caller-supplied URL with its own timeout, and reports the
 * reply as a string through a one-shot SceneResultListener. buildRequestDatas runs the request
 * string through XxteaCipher with the key from getCipherKey. transformResponseDatas runs the
 * response through the cipher again and gunzips it when a GH-gzip header is present. decode wraps
 * the resulting bytes. afterRequestFinish then passes the text, or the result code, to the
 * callback. Call setCallback before the request finishes, because the callback is cleared after
 * its first use.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.GzipUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.XxteaCipher;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.base.BaseNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JsEncryptScene extends BaseNetScene {
    private String url;
    private int timeout;
    private String requestBody;
    private SceneResultListener callback;
    private Object callbackArg;

    @Override
    protected ProtocolResponse decode(Map headers, Object body) {
        // The generic body is cast to byte[] and passed to the byte-array overload below, so the
        // body must be a byte array or null.
        return decode(headers, (byte[]) body);
    }

    @Override
    public byte[] buildRequestDatas() {
        try {
            // A null request is turned into "" so getBytes below cannot throw on null.
            requestBody = TextUtils.isEmpty(requestBody) ? "" : requestBody;
            if (BibleUtils.isDebug(AppContextHolder.getContext())) {
                Log.d("JsEncryptScene", "buildRequestDatas:" + requestBody);
            }
            // Any exception from the cipher is caught below, and the request then sends an empty
            // byte array.
            return XxteaCipher.decrypt(requestBody.getBytes(), getCipherKey(null).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "".getBytes();
        }
    }

    /**
     * A null body is the only failure case here. It gets result code 107 and no business response.
     * Any non-null body, even an empty one, counts as code 0 and is turned into a String with the
     * platform default charset.
     */
    protected ProtocolResponse decode(Map headers, byte[] body) {
        ProtocolResponse response = new ProtocolResponse(false);
        response.setHeaders(headers);
        if (body != null) {
            response.setResultCode(0);
            response.setBusiResponse(new String(body));
        } else {
            response.setResultCode(107);
        }
        return response;
    }

    @Override
    protected byte[] transformResponseDatas(Map headers, byte[] body) {
        byte[] newBody = null;
        try {
            // If the cipher or gzip throws, the Throwable is logged. The method then returns
            // whatever newBody holds: null if the cipher failed, or the cipher output without
            // gunzip if decompression failed.
            newBody = XxteaCipher.encrypt(body, getCipherKey(null).getBytes());
            if (headers != null && newBody != null) {
                for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                    // Only the header name is checked, case-insensitively. The value of the
                    // GH-gzip header does not matter.
                    if ("GH-gzip".equalsIgnoreCase((String) entry.getKey())) {
                        // 如果有压缩,解压
                        return GzipUtils.decompress(newBody);
                    }
                }
            }
        } catch (Throwable throwable) {
            TLog.e("JsEncryptScene", "decrypt and gzip fail", throwable);
        }
        return newBody;
    }

    @Override
    protected Map getRequestParams() {
        // Returns null because this scene builds no parameter map; its payload comes from
        // buildRequestDatas.
        return null;
    }

    public JsEncryptScene(String url, String request, int timeout) {
        requestBody = request;
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * The tips argument is only logged. Every call shown passes null, and the same constant key is
     * returned whatever the argument.
     */
    public static String getCipherKey(String tips) {
        TLog.d("JsEncryptScene", "tips:" + tips);
        return "YOUR_CIPHER_KEY";
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Delivers the result at most once. callback is set to null after it is called, so a second
     * finish does nothing until setCallback is called again. The return value is always 0.
     */
    private int invokeCallback(int errType, int errCode, String msg, JSONObject response) {
        if (callback != null) {
            callback.onNetEnd(errType, errCode, msg, response, callbackArg);
            callback = null;
        }
        callbackArg = null;
        return 0;
    }

    public void setCallback(SceneResultListener callback) {
        this.callback = callback;
    }

    @Override
    protected void afterRequestFinish(ProtocolResponse response) {
        super.afterRequestFinish(response);
        // Both branches pass errType 0, so a failure shows up only through errCode, for example
        // 107 when the body was null. The message is then "".
        if (response.isSuccessful()) {
            invokeCallback(0, 0, (String) response.getBusiResponse(), null);
        } else {
            invokeCallback(0, response.getResultCode(), "", null);
        }
    }
}
