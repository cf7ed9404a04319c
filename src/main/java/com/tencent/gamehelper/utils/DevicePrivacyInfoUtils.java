/*
 * Gates reads of device identifiers and network details behind permission and privacy-agreement
 * checks, caching each value in a static field after its first lookup so later calls skip the
 * system service. IMEI and IMSI fall back to a stable device ID when the telephony call fails or
 * returns empty. Wi-Fi values fall back to "unknow", and the Android ID and device model to
 * "unknown". Most methods take platform-style arguments (TelephonyManager, WifiInfo,
 * ContentResolver) but ignore the first two kinds, always reading through the application context
 * from AppContextHolder. The device model path registers a local receiver before its first read,
 * and that receiver removes itself after one delivery.
 */
package com.tencent.gamehelper.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class DevicePrivacyInfoUtils {

    private static String mDeviceKey;
    private static String mDeviceModel;
    /**
     * Identifier caches: null or empty means not yet fetched, so each getter queries again until a
     * non-empty value is stored.
     */
    private static String mIMEI;
    private static String mIMSI;
    private static String mAndroidID;
    private static String mMacAddress;
    private static String mNewMacAddress;
    private static String mMacSSID;
    private static String mMacBSSID;
    private static Object lock = new Object();
    /**
     * Non-null while a model receiver is registered; getDeviceModel checks it to avoid registering
     * twice, and onReceive resets it to null after one delivery.
     */
    private static DeviceModelChangeBroadcastReceiver deviceModelChangeBroadcastReceiver;
    /**
     * Action shared by the sender in notifyDeviceModelChange and the filter in
     * registerDeviceModelChangeBroadcastReceiver.
     */
    private static final String DEVICE_MODEL_CHANGE_BROADCAST_NAME = "__device_model_change";

    /**
     * Ignores the passed TelephonyManager and delegates to getImei with the application context.
     * Being synchronized on the class, concurrent callers take turns around the shared IMEI cache.
     */
    public static synchronized String getDeviceID(TelephonyManager telephonyManager) {
        Context mCtx = AppContextHolder.getContext().getApplicationContext();
        String deviceId = getImei(mCtx);
        TLog.w("DevicePrivacyInfoUtils", "getDeviceID:" + deviceId);
        return deviceId;
    }

    /**
     * Same as getDeviceID, but for the subscriber ID, which comes from getImsi.
     */
    public static synchronized String getSubscriberId(TelephonyManager telephonyManager) {
        Context mCtx = AppContextHolder.getContext().getApplicationContext();
        String subscriberId = getImsi(mCtx);
        TLog.w("DevicePrivacyInfoUtils", "getSubscriberId:" + subscriberId);
        return subscriberId;
    }

    /**
     * 1.在没有明确同意隐私政策之前不获取手机设置型号
     * 2.两个线程使用同步保证读取到正确的model
     */
    public static synchronized String getDeviceModel() {
        Context mCtx = AppContextHolder.getContext().getApplicationContext();
        // 初始化的时候，先注册接收model更新的广播
        if (TextUtils.isEmpty(mDeviceModel)) {
            if (deviceModelChangeBroadcastReceiver == null) {
                registerDeviceModelChangeBroadcastReceiver();
            }
        }
        // Before agreement, the placeholder is returned without being cached, so a call made after
        // the user agrees still reads Build.MODEL.
        if (PrivacyStatementHelper.loadAgreement(mCtx)) {
            if (TextUtils.isEmpty(mDeviceModel)) {
                // Read only once. An empty model is stored as "unknown" so that the cache is
                // non-empty and Build.MODEL is not read again.
                mDeviceModel = Build.MODEL;
                if (TextUtils.isEmpty(mDeviceModel)) {
                    mDeviceModel = "unknown";
                }
                // 通过发送广播，去更新mDeviceModel的值
                notifyDeviceModelChange(mDeviceModel);
                TLog.e("DevicePrivacyInfoUtils", "###Build.MODEL");
            }
        } else {
            // 未同意隐私条款，没获取到之前使用默认值
            TLog.w("DevicePrivacyInfoUtils", "getDeviceModel before agree privacy: unknown-model");
            return "unknown-model";
        }

        TLog.w("DevicePrivacyInfoUtils", "getDeviceModel:" + mDeviceModel);
        return mDeviceModel;
    }

    /**
     * Both arguments are ignored. A null result caches "unknow", so the lookup is never retried.
     * This covers a missing WifiManager, no connection info or an exception. An empty string
     * leaves the cache empty, so the next call queries again. Not synchronized, so concurrent
     * first calls may each query.
     */
    public static String getMacAddr(WifiInfo wifiInfo, String str) {
        String ret = null;
        if (TextUtils.isEmpty(mNewMacAddress)) {
            try {
                WifiManager mgr = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = mgr != null ? mgr.getConnectionInfo() : null;
                ret = info != null ? info.getMacAddress() : null;
                mNewMacAddress = ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mNewMacAddress == null) {
                mNewMacAddress = "unknow";
            }
        }
        ret = mNewMacAddress;
        return ret;
    }

    /**
     * Always returns an empty string, whatever the arguments.
     */
    public static String getBSSID(WifiInfo wifiInfo, String str) {
        return "";
    }

    /**
     * Same caching and fallback rules as getMacAddr, applied to the access point BSSID in its own
     * field.
     */
    public static String getMacBSSID(WifiInfo wifiInfo, String str) {
        String ret = null;
        if (TextUtils.isEmpty(mMacBSSID)) {
            try {
                WifiManager mgr = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = mgr != null ? mgr.getConnectionInfo() : null;
                ret = info != null ? info.getBSSID() : null;
                mMacBSSID = ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mMacBSSID == null) {
                mMacBSSID = "unknow";
            }
        }
        ret = mMacBSSID;
        return ret;
    }

    /**
     * Same caching and fallback rules as getMacAddr, applied to the network SSID in its own field.
     */
    public static String getMacSSID(WifiInfo wifiInfo, String str) {
        String ret = null;
        if (TextUtils.isEmpty(mMacSSID)) {
            try {
                WifiManager mgr = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = mgr != null ? mgr.getConnectionInfo() : null;
                ret = info != null ? info.getSSID() : null;
                mMacSSID = ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mMacSSID == null) {
                mMacSSID = "unknow";
            }
        }
        ret = mMacSSID;
        return ret;
    }

    /**
     * Returns the mMacAddress cache with no lookup. Concatenating with "" turns a null cache into
     * the text "null".
     */
    public static String getLocalMacAddress() {
        String ret = null;
        Log.d("getWifiInfo", "getWifiInfo getLocalMacAddress 111");
        ret = mMacAddress;
        return "" + ret;
    }

    /**
     * Reads the IMEI only when READ_PHONE_STATE is granted. Without it the current cache is
     * returned, and before any read that is null, rendered as "null" by the "" prefix.
     */
    public static String getImei(Context context) {
        if (PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                if (TextUtils.isEmpty(mIMEI)) {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    mIMEI = tm.getDeviceId();
                    if (TextUtils.isEmpty(mIMEI)) {
                        // An empty telephony result falls back to the stable device ID, so the
                        // cache becomes non-empty and is not queried again.
                        mIMEI = DeviceInfoUtils.getStableDeviceId(context);
                    }
                    TLog.e("DevicePrivacyInfoUtils","###getImei");
                }

            } catch (Exception e) {
                TLog.e("ContentValues", "", e);
                // Any failure, such as a SecurityException from getDeviceId, also takes the
                // stable-ID fallback.
                mIMEI = DeviceInfoUtils.getStableDeviceId(context);
            }
        }

        return "" + mIMEI;
    }

    /**
     * Same permission gate, caching and stable-ID fallback as getImei, applied to the subscriber
     * ID in mIMSI.
     */
    public static String getImsi(Context context) {
        if (PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                if (TextUtils.isEmpty(mIMSI)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    mIMSI = tm.getSubscriberId();
                    if (TextUtils.isEmpty(mIMSI)) {
                        mIMSI = DeviceInfoUtils.getStableDeviceId(context);
                    }
                    TLog.e("DevicePrivacyInfoUtils","###getImsi");
                }
            } catch (Exception e) {
                TLog.w("ContentValues", "getImsi error", e);
                mIMSI = DeviceInfoUtils.getStableDeviceId(context);
            }
        }

        return "" + mIMSI;
    }

    /**
     * Keys other than android_id go straight to Settings.Secure on every call, and so does a null
     * key. The match ignores case, so "ANDROID_ID" also counts. The Android ID is read once and
     * cached in mAndroidID, which getSystemString shares. Whichever of the two methods fills the
     * cache first decides the value both return, and an empty read is cached as "unknown".
     */
    public static synchronized String getSecureString(ContentResolver contentResolver, String str) {
        String result;
        if (str == null || !str.toLowerCase().equals("android_id")) {
            TLog.w("DevicePrivacyInfoUtils","getSecureString:" + str);
            result = Settings.Secure.getString(contentResolver, str);
        } else {
            if (TextUtils.isEmpty(mAndroidID)) {
                String androidID = Settings.Secure.getString(contentResolver, str);
                mAndroidID = androidID;
                TLog.e("DevicePrivacyInfoUtils","##getAndroidID(Secure)");
                if (TextUtils.isEmpty(mAndroidID)) {
                    mAndroidID = "unknown";
                }
            }
            result = mAndroidID;
            TLog.w("DevicePrivacyInfoUtils","(getSecureString)getAndroidID:" + result);
        }

        return result;
    }

    /**
     * Mirror of getSecureString over Settings.System, sharing the same mAndroidID cache.
     */
    public static synchronized String getSystemString(ContentResolver contentResolver, String str) {
        String result;
        if (str == null || !str.toLowerCase().equals("android_id")) {
            TLog.w("DevicePrivacyInfoUtils","getSystemString:" + str);
            result = Settings.System.getString(contentResolver, str);
        } else {
            if (TextUtils.isEmpty(mAndroidID)) {
                String androidID = Settings.System.getString(contentResolver, str);
                mAndroidID = androidID;
                TLog.e("DevicePrivacyInfoUtils","##getAndroidID(System)");
                if (TextUtils.isEmpty(mAndroidID)) {
                    mAndroidID = "unknown";
                }
            }

            result = mAndroidID;
            TLog.w("DevicePrivacyInfoUtils","(getSystemString)getAndroidID:" + result);
        }

        return result;
    }

    /**
     * 发送广播，通知model的值已更新
     */
    private static void notifyDeviceModelChange(String model) {
        Context mctx = AppContextHolder.getContext().getApplicationContext();
        Intent intent = new Intent();
        intent.setAction(DEVICE_MODEL_CHANGE_BROADCAST_NAME);
        // The "model" extra is the key DeviceModelChangeBroadcastReceiver reads back. A local
        // broadcast reaches only this app's receivers, whatever the package says.
        intent.putExtra("model", model);
        intent.setPackage(mctx.getPackageName());
        LocalBroadcastManager.getInstance(mctx).sendBroadcast(intent);
    }

    /**
     * Stores the receiver in the static field before registering it with LocalBroadcastManager, so
     * that onReceive can unregister the same instance.
     */
    private static void registerDeviceModelChangeBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DEVICE_MODEL_CHANGE_BROADCAST_NAME);
        deviceModelChangeBroadcastReceiver = new DeviceModelChangeBroadcastReceiver();
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(deviceModelChangeBroadcastReceiver, filter);
    }

    /**
     * Copies the broadcast's model extra into the shared cache, then unregisters itself and clears
     * the static field, so a later call that finds the model empty can register a fresh receiver.
     * A missing extra sets the model to null, which getDeviceModel treats as not yet read.
     */
    public static class DeviceModelChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mDeviceModel = intent.getStringExtra("model");
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(deviceModelChangeBroadcastReceiver);
            deviceModelChangeBroadcastReceiver = null;
        }
    }

    /**
     * Returns the real process list only when an application context exists and the privacy
     * agreement is accepted. Otherwise it returns a new empty list, never null. processName is
     * used only in the log line.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager activityManager, String processName) {
        Log.d("Mati_Test", "getRunningAppProcesses from:" + processName);
        if (AppContextHolder.getContext() != null && PrivacyStatementHelper.isAgreed() == true) {
            return activityManager.getRunningAppProcesses();
        }
        ArrayList emptyList = new ArrayList();
        return emptyList;
    }

    /**
     * Both arguments are ignored, and the result is always the same four-character string of X
     * characters.
     */
    public static String getPlaceholder(com.tencent.beacon.a.c.e_2 holder, String name) {
        Log.i("DevicePrivacyInfoUtils", "zA holder");
        StringBuffer placeholder = new StringBuffer();
        placeholder.append("X")
                .append("X")
                .append("X")
                .append("X")
                ;
        return placeholder.toString();
    }

}
