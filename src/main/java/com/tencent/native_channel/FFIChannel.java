/*
 * Bridges calls from native code to Java plugins: a module name, a method name and a JSON argument
 * string are parsed and dispatched through the shared NativePluginHolder. The async path answers
 * later by posting to the main thread and calling the native ffiAsyncCallCallback with the port
 * and call id the caller supplied. The sync path returns the result string directly. Maps and
 * lists are serialized to JSON text, and other values use toString.
 */
package com.tencent.native_channel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class FFIChannel {
    public static final String TAG = "FFIChannel";
    /**
     * Bound to the main looper, so every async reply reaches native code on the main thread,
     * whatever thread the plugin answered on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * callId and port are passed back unchanged so the native side can match the reply to its
     * call; the reply is always posted to the queue, even if the plugin answers at once.
     */
    @Keep
    public static void ffiAsyncCall(final long callId, final long port, final String moduleName, final String methodName, final String arguments) {
        if (DebugFlags.INSTANCE.isEnabled()) {
            Log.d(TAG, "ffiAsyncCall port:" + port + ", moduleName:" + moduleName + ", methodName:" + methodName + ", param:" + arguments);
        }
        NativePluginHolder holder = getPluginHolder();
        JSONObject params = null;
        // Empty or null arguments leave params null; malformed JSON is only printed, and the call
        // still dispatches with null params.
        if (!TextUtils.isEmpty(arguments)) {
            try {
                params = new JSONObject(arguments);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        holder.dispatchMethodCall(moduleName, methodName, params, new NativePlugin.MethodResult() {
            @Override
            public void error(String code, String message, Object details) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // details is reduced to its toString text or to null, because the native
                        // callback takes only strings.
                        FFIChannel.callback(port, callId, code, message, details != null ? details.toString() : null);
                    }
                });
            }

            @Override
            public void notImplemented() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reported with "notImplemented" as both code and message and with an
                        // empty, not null, result.
                        FFIChannel.callback(port, callId, "notImplemented", "notImplemented", "");
                    }
                });
            }

            @Override
            public void success(Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String resultStr = result != null ? FFIChannel.convertResultToString(result) : null;
                        FFIChannel.callback(port, callId, "success", "success", resultStr);
                        if (DebugFlags.INSTANCE.isEnabled()) {
                            Log.d(FFIChannel.TAG, "ffiAsyncCall port:" + port + ", moduleName:" + moduleName + ", methodName:" + methodName + ", result:" + resultStr);
                        }
                    }
                });
            }
        });
    }

    @Keep
    public static native void ffiAsyncCallCallback(long port, long callId, String code, String message, String result);

    @Keep
    public static String ffiSyncCall(long port, final String moduleName, final String methodName, String arguments) {
        if (DebugFlags.INSTANCE.isEnabled()) {
            Log.d(TAG, "ffiSyncCall port:" + port + ", moduleName:" + moduleName + ", methodName:" + methodName + ", param:" + arguments);
        }
        NativePluginHolder holder = getPluginHolder();
        JSONObject params = null;
        if (!TextUtils.isEmpty(arguments)) {
            try {
                params = new JSONObject(arguments);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A one-element array lets the anonymous callback write the value that the enclosing
        // method returns.
        final String[] result = {null};
        holder.dispatchMethodCall(moduleName, methodName, params, new NativePlugin.MethodResult() {
            @Override
            public void error(String code, String message, Object details) {
                Log.w(FFIChannel.TAG, moduleName + "." + methodName + " execute error:" + code + ", msg:" + message + " detail:" + details);
            }

            @Override
            public void notImplemented() {
                Log.w(FFIChannel.TAG, moduleName + "." + methodName + " notImplemented");
            }

            @Override
            public void success(Object obj) {
                result[0] = obj != null ? FFIChannel.convertResultToString(obj) : null;
            }
        });
        if (DebugFlags.INSTANCE.isEnabled()) {
            Log.d(TAG, moduleName + "." + methodName + " result:" + result[0]);
        }
        return result[0];
    }

    private static void callback(final long port, final long callId, final String code, final String message, final String result) {
        if (DebugFlags.INSTANCE.isEnabled()) {
            Log.d(TAG, "callback sendPort:" + port + ", callId:" + callId + ", code:" + code + " message:" + message + ", result:" + result);
        }
        ffiAsyncCallCallback(port, callId, code, message, result);
    }

    /**
     * Both call paths use the same holder returned by the companion's getSharedHolder.
     */
    private static NativePluginHolder getPluginHolder() {
        NativeChannelPlugin.Companion companion = NativeChannelPlugin.Companion;
        return companion.getSharedHolder();
    }

    private static String convertResultToString(Object result) {
        if (result instanceof Map) {
            // For example, a map {a=1} becomes {"a":1} and a list [1, 2] becomes [1,2].
            return new JSONObject((Map)result).toString();
        }
        if (result instanceof List) {
            return new JSONArray((List)result).toString();
        }
        // Any other type falls back to toString, so a String result is returned as is, without
        // JSON quotes.
        return result.toString();
    }
}
