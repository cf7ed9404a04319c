/*
 * Supplies @TargetMethod replacements for platform and library calls that read device identifiers,
 * network details, running processes, clipboard state and process memory. Each replacement
 * receives the original receiver and arguments, plus a stackTrace string that names the caller,
 * and logs it. Some always answer with a fixed placeholder: null, an empty string or "unknown".
 * Others forward to the real call only after PrivacyStatementHelper.isAgreed() is true, or
 * only when the caller's prefix is not one of those listed. The class holds no state, so each
 * decision is made per call from the privacy flag and the caller prefix.
 */
package com.tencent.hook;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import c.t.m.g.d1;

import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.mna.ztsdk.api.ZTSDKApiForInstall;
import com.tencent.mati.annotation.TargetMethod;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.qimei.ae.d_2;
import com.tencent.qimei.m.a_2;
import com.tencent.rmonitor.metrics.memory.MemoryInfoCache;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class MATIHookConfig {
    static final String TAG = "MATIHookConfig";

    @TargetMethod
    public static String qiMeiAeDE(d_2 instance,String stackTrace) {
        Log.e(TAG,"call qiMeiAeDE invoke from: "+stackTrace);
        return "unknown";
    }
    @TargetMethod
    public static byte[] invokeGetHardwareAddress(NetworkInterface networkInterface,String stackTrace) throws SocketException {
        // Every caller gets null hardware-address bytes, so callers must handle null. The declared
        // SocketException is never thrown here.
        Log.e(TAG,"interrupt getHardwareAddress invoke from: "+stackTrace);
        return null;
    }

    @TargetMethod
    public static ArrayList<String> executeCommand(Context context, String[] commandArray,String stackTrace) {
        // Answers null, not an empty list, so callers that iterate the result must check for null
        // first.
        Log.e(TAG,"interrupt executeCommand invoke from: "+stackTrace);
        return null;
    }

    @TargetMethod
    public static String invokeGetExtraInfo(NetworkInfo networkInfo, String stackTrace) {
        Log.e(TAG,"interrupt executeCommand invoke from: "+stackTrace);
        return "unknown";
    }

    @TargetMethod
    public static String invokeGetSSID(WifiInfo wifiInfo,String stackTrace) {
        Log.e(TAG,"interrupt getSSID invoke from: "+stackTrace);
        return "unknow";
    }

    @TargetMethod
    public static String invokeGetBSSID(WifiInfo wifiInfo, String stackTrace) {
        Log.e(TAG,"interrupt getBSSID invoke from: "+stackTrace);
        return "";
    }

    @TargetMethod
    public static String invokeGetMacAddress(WifiInfo wifiInfo,String stackTrace) {
        Log.e(TAG,"interrupt getMacAddress invoke from: "+stackTrace);
        return null;
    }

    @TargetMethod
    public static int invokeGetIpAddress(WifiInfo wifiInfo,String stackTrace) {
        // Has three outcomes. Before agreement it returns 0. After agreement, a caller whose trace
        // contains the listed class name gets 1 when Wi-Fi is connected and 0 otherwise, never a
        // real address. Every other caller gets the real int, for example 0 when not connected.
        Log.e(TAG,"interrupt getIpAddress invoke from: "+stackTrace);
        if (PrivacyStatementHelper.isAgreed()) {
            if (null !=stackTrace && stackTrace.contains("com.tencent.qqlive.tvkplayer.tools.utils.s")) {
                return isWifiConnected(AppContextHolder.getContext()) ? 1 : 0;
            }
            return wifiInfo.getIpAddress();
        }
        return 0;
    }

    public static boolean isWifiConnected(Context context) {
        // Treats a missing context as not connected rather than passing null on to NetworkHelper.
        if (context ==null ) {
            return false;
        }

        return NetworkHelper.isWifiConnected(context);
    }

    @TargetMethod
    public static String invokeGetSerial(String stackTrace) {
        Log.e(TAG,"interrupt getSerial invoke from: "+stackTrace);
        // Every caller gets an empty string and never a real serial.
        return "";
    }

    @TargetMethod
    public static List<ActivityManager.RunningAppProcessInfo> invokeGetRunningAppProcesses(ActivityManager activityManager, String stackTrace) {
        Log.e(TAG,"interrupt getRunningAppProcesses invoke from: "+stackTrace);
        // Returns the real list only when both a context and agreement are present. Otherwise it
        // returns a new, empty, mutable list, so callers never see null from this path.
        Context context = AppContextHolder.getContext();
        if (context !=null && PrivacyStatementHelper.isAgreed()) {
            return activityManager.getRunningAppProcesses();
        }

        return new ArrayList<>();
    }

    @TargetMethod
    public static WifiInfo invokeGetConnectionInfo(WifiManager wifiManager, String stackTrace) {
        Log.e(TAG, "interrupt getConnectionInfo invoke from: " + stackTrace);
        // Before agreement the result is null, so callers that dereference the WifiInfo must
        // handle that case.
        if (PrivacyStatementHelper.isAgreed()) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    // 未同意隐私协议时拦截 beacon 的调用
    @TargetMethod
    public static Intent invokeGetLaunchIntentForPackage(PackageManager packageManager, String packageName, String stackTrace) {
        Log.e(TAG, "interrupt getLaunchIntentForPackage invoke from: " + stackTrace);
        // Blocks only when both conditions hold. After agreement, or for any other caller prefix,
        // the real lookup runs.
        if (!PrivacyStatementHelper.isAgreed() && stackTrace != null && stackTrace.startsWith("com.tencent.beacon")) {
            return null;
        }
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    @TargetMethod
    public static Class<?> invokeForName(String className, String stackTrace) throws ClassNotFoundException {
        // 匹配 "com.android.id.impl.IdProviderImpl"
        if ("com.android.id.impl.IdProviderImpl".equals(className)) {
            // stackTrace 不为空，且调用来自指定的 SDK 包, 则拦截
            if (stackTrace != null && (stackTrace.startsWith("com.tencent.qimei.") ||
                    stackTrace.startsWith("com.tencent.oaid2.") ||
                    stackTrace.startsWith("c.t.m.g.") ||
                    stackTrace.startsWith("com.xiaomi.push."))) {
                Log.e(TAG, "interrupt invokeForName invoke from: " + stackTrace);
                throw new ClassNotFoundException("custom from mati : " + className);
            }
        }
        // 调用原来的逻辑
        return Class.forName(className);
    }

    @TargetMethod
    public static boolean invokeHasPrimaryClip(ClipboardManager clipboardManager, String stackTrace) {
        // Flutter's platform plugin is told a clip exists without the clipboard being read. Every
        // other caller gets the real answer.
        if (stackTrace != null &&
                stackTrace.startsWith("io.flutter.plugin.platform.PlatformPlugin")) {
            Log.e(TAG, "interrupt hasPrimaryClip invoke from: " + stackTrace);
            return true;
        }

        return clipboardManager.hasPrimaryClip();
    }

    @TargetMethod
    public static boolean invokeHasText(ClipboardManager clipboardManager, String stackTrace) {
        if (stackTrace != null &&
                stackTrace.startsWith("io.flutter.plugin.platform.PlatformPlugin")) {
            Log.e(TAG, "interrupt hasText invoke from: " + stackTrace);
            return true;
        }

        return clipboardManager.hasText();
    }

    @TargetMethod
    public static void installWithDialogAPP(Context context, ChannelInfoBuilder.ChannelInfo channelInfo, String path, String param, String extra, String stackTrace) {
        Log.e(TAG,"call installWithDialogAPP invoke from: "+stackTrace);
        // Only adds a log line; the arguments go to ZTSDKApiForInstall.installWithDialogAPP (the hooked call) unchanged.
        ZTSDKApiForInstall.installWithDialogAPP(context,channelInfo,path,param,extra);
    }

    // 禁止获取 OAID
    @TargetMethod
    public static String invokeQmeiMInvokeOAId(a_2 meiqimInvoke, Context context, Object object, Method method, String stackTrace) {
        Log.e(TAG, "interrupt invokeQmeiMInvokeOAId invoke from: " + stackTrace);
        // Ignores every argument and answers an empty string. The sibling replacement for d1
        // answers "unknown" instead.
        return "";
    }

    @TargetMethod
    public static String invokeQmeiGetOAId(Context context, String stackTrace) {
        Log.e(TAG, "interrupt invokeQmeiGetOAId invoke from: " + stackTrace);
        return "";
    }

    @TargetMethod
    public static String invokeTMLGetOAId(d1 message, Context context, Method method, String stackTrace) {
        Log.e(TAG, "interrupt invokeTMLGetOAId invoke from: " + stackTrace);
        return "unknown";
    }

    @TargetMethod
    public static long fixGetVssFromProc(MemoryInfoCache memoryInfoCache, String stackTrace) {
        Log.d(TAG, "fixGetVssFromProc: start, from: " + stackTrace);
        // Checks that the status file exists and is readable first, then calls the private
        // getVssFromProc by reflection. Any Throwable, including one raised inside the original
        // method, gives 0.
        try {
            // 检查 /proc/self/status 是否可读
            java.io.File statusFile = new java.io.File("/proc/self/status");
            if (!statusFile.exists() || !statusFile.canRead()) {
                Log.w(TAG, "fixGetVssFromProc: /proc/self/status not accessible, return 0, from: " + stackTrace);
                return 0;
            }
            
            // 反射调用原方法
            java.lang.reflect.Method originalMethod = MemoryInfoCache.class.getDeclaredMethod("getVssFromProc");
            originalMethod.setAccessible(true);
            // The cast unboxes the reflective result. A null result would throw here, and the
            // catch below turns that into 0.
            long result = (long) originalMethod.invoke(memoryInfoCache);
            
            Log.d(TAG, "fixGetVssFromProc: success, vmsize=" + result + "KB, from: " + stackTrace);
            return result;
        } catch (Throwable e) {
            Log.e(TAG, "fixGetVssFromProc: error - " + e.getMessage() + ", return 0, from: " + stackTrace);
            return 0;
        }
    }
}
