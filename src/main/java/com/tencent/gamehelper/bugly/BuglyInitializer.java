/*
 * Sets up crash reporting and runtime monitoring once per process. init configures the crash
 * reporter with user, device, channel and version data, and installs a crash listener that writes
 * each report to a local log through CrashLogStore. It then configures the monitor SDK and
 * registers log diagnosis. The crash listener adds memory data from MemoryInfoDumper, and
 * isNativeCrashEnabled switches native crash capture on per device. updateProductVersion rebuilds
 * the reported version string in the same format init uses, with an extra suffix.
 */
package com.tencent.gamehelper.bugly;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.ProcessUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.AppVersion;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.LogUtil;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;
import com.tencent.feedback.upload.UploadHandleListener;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.bugly.diagnose.TdLogDiagnoseInitor;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.mati.debug.MatiDebugAnalysis;
import com.tencent.rmonitor.RMonitor;
import com.tencent.rmonitor.e_2;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuglyInitializer {
    /**
     * Set only after all three setup steps return, so an exception in any of them leaves it false
     * and a later init call runs every step again.
     */
    private static boolean initialized = false;

    private static String getAppId() {
        return AppConfig.buglyAppId;
    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }

        initBugly(context);
        initRMonitor(context);
        TdLogDiagnoseInitor.register(context);
        initialized = true;
    }

    private static void initBugly(Context context) {
        TLog.d("BuglyInitor", "initBugly");

        String userId = AccountManager.getUserId();
        CrashReport.setUserId(context, userId);
        CrashReport.setAllThreadStackEnable(context, true, true);
        String deviceId = DeviceInfoUtils.getStableDeviceId(context);
        CrashReport.setDeviceId(context, deviceId);
        CrashReport.setAppChannel(context, ChannelUtils.getChannel());

        // The reported version is the display version with "-debug" appended when the environment
        // is switchable, e.g. 1.2.3 becomes 1.2.3-debug.
        String deviceInfo = AppVersion.getDisplayVersion(context);
        if (EnvironmentManager.isSwitchable()) {
            deviceInfo = deviceInfo + "-debug";
        }
        CrashReport.setProductVersion(context, deviceInfo);
        CrashReport.setDeviceModel(context, DeviceInfoUtils.getBrand());
        // The plain display version is also stored as user data, so it stays readable even after
        // updateProductVersion adds a suffix to the product version.
        CrashReport.putUserData(context, "versionCode", AppVersion.getDisplayVersion(context));
        CrashReport.putUserData(context, "ABIS", Arrays.toString(Build.SUPPORTED_ABIS));
        CrashReport.putUserData(context, "32ABIS", Arrays.toString(Build.SUPPORTED_32_BIT_ABIS));
        CrashReport.putUserData(context, "64ABIS", Arrays.toString(Build.SUPPORTED_64_BIT_ABIS));

        // Of these callbacks only onCrashSaving does real work; the others log and return fixed
        // values: empty extra data, a null message and false.
        CrashHandleListener listener = new CrashHandleListener() {
            @Override
            public byte[] getCrashExtraData(boolean isNative, String crashType, String crashMsg, String crashStack, int pid, long time) {
                Logger.g.i("BuglyInitor", "getCrashExtraData");
                String msg = String.format("crashType=%s errorType=%s errorMessage=%s",
                        crashType,
                        crashType,
                        crashMsg
                );
                TLog.d("BuglyInitor", "getCrashExtraData:" + msg);
                TLog.e("getCrashExtraData msg:" + msg, crashStack);
                return new byte[0];
            }

            @Override
            public String getCrashExtraMessage(boolean isNative, String crashType, String crashMsg, String crashStack, int pid, long time) {
                Logger.g.i("BuglyInitor", "getCrashExtraMessage");
                return null;
            }

            @Override
            public boolean onCrashHandleEnd(boolean isNative) {
                Logger.g.i("BuglyInitor", "onCrashHandleEnd");
                return false;
            }

            @Override
            public void onCrashHandleStart(boolean isNative, String crashType) {
                Logger.g.i("BuglyInitor", "onCrashHandleStart");
            }

            @Override
            public boolean onCrashSaving(boolean isNative,
                                         String crashType,
                                         String crashMsg,
                                         String crashAddress,
                                         String crashStack,
                                         int pid,
                                         long time,
                                         String extraMessage,
                                         String threadName,
                                         String processName,
                                         String extra) {
                Logger.g.i("BuglyInitor", "onCrashSaving");
                // LinkedHashMap keeps insertion order, so report.toString() lists the fields in
                // the order they are put below; the "" + prefix turns a null argument into the
                // text null rather than failing.
                Map<String, String> report = new LinkedHashMap<>();
                report.put("isNativeCrashed", "" + isNative);
                report.put("crashType", "" + crashType);
                report.put("crashMsg", "" + crashMsg);
                report.put("crashAddress", "" + crashAddress);
                report.put("crashStack", "" + crashStack);
                // Each optional field is gathered inside its own catch-all block, so a failure
                // while reading one of them cannot stop the report from being built and saved
                // during crash handling.
                try {
                    report.put("TbsCrashExtraMessage", "" + WebView.getCrashExtraMessage(context));
                } catch (Throwable ignored) {
                }

                //add memory Info
                report.put("memoryInfo", MemoryInfoDumper.getMemoryInfoReport());
                try {
                    report.put("processName", ProcessUtils.getProcessName(context));
                } catch (Throwable ignored) {
                }

                //add thread name
                try {
                    report.put("threadName", Thread.currentThread().getName());
                } catch (Throwable ignored) {
                }

                String content = report.toString();
                // Only native crashes, the same isNative recorded as isNativeCrashed, are sent as a bot
                // report, keyed by the localized prefix string plus the botKey config value; the
                // null check avoids reading resources without a context.
                if (isNative && context != null) {
                    MatiDebugAnalysis.sendBotReport(
                            context.getResources().getString(ModuleStrings.botReportPrefixId) + (String) AppConfig.stringValues.get("botKey"),
                            content
                    );
                }
                // Every crash, native or not, is written to a local crash- log file that
                // getRecentCrashLogs can later collect.
                CrashLogStore.saveCrashLog(content);
                return false;
            }
        };

        UploadHandleListener uploadListener = new UploadHandleListener() {
            @Override
            public void onUploadEnd(int requestKey, int responseKey, long sended, long received, boolean result, String fieldS, String fieldS1, long fieldL2) {
                TLog.d("BuglyInitor", "onUploadEnd, requestKey = " + requestKey + ", responseKey = " + responseKey + ", sended = " + sended + ", recevied = " + received + ", result = " + result + ", s = " + fieldS + ", s1 = " + fieldS1 + ", l2 = " + fieldL2);
            }

            @Override
            public void onUploadStart(int requestKey) {
                TLog.d("BuglyInitor", "onUploadStart, requestKey = " + requestKey);
            }
        };

        // Native crash capture follows the per-device sampling decision, while ANR monitoring and
        // ANR trace capture are always on.
        CrashStrategyBean strategyBean = new CrashStrategyBean();
        strategyBean.setEnableNativeCrashMonitor(isNativeCrashEnabled());
        strategyBean.setEnableANRCrashMonitor(true);
        strategyBean.setEnableCatchAnrTrace(true);
        strategyBean.setCrashHandler(listener);
        strategyBean.setUploadHandler(uploadListener);

        // The reporter's debug mode comes from the build type of the app-wide context, not from
        // EnvironmentManager.
        CrashReport.initCrashReport(context, getAppId(), BibleUtils.isDebugBuild(AppContextHolder.getContext()), strategyBean);
    }

    /**
     * 初始化 R-Monitor
     */
    private static void initRMonitor(Context context) {
        // The app key is read from config under its own key and is never logged in plain form; the
        // last log line masks it.
        String token = AppConfig.getString("buglyAppKey");
        // 设置 Application 上下文
        RMonitor.setProperty(107, context.getApplicationContext());
        // 设置 AppKey
        RMonitor.setProperty(100, token);
        // 设置 AppId
        RMonitor.setProperty(101, getAppId());
        // 设置 版本号
        RMonitor.setProperty(103, AppVersion.getDisplayVersion(context));
        // 设置 用户ID
        RMonitor.setProperty(102, AccountManager.getUserId());
        // 设置 设备ID
        RMonitor.setProperty(106, DeviceInfoUtils.getDeviceId(context));
        // 设置 环境类型
        if (EnvironmentManager.isSwitchable()) {
            // Switchable environments register as Debug and start the monitors listed in
            // e_2.a_2.b; other builds register as Release and start a bitwise-OR combination of
            // three monitor flags.
            RMonitor.setProperty(104, e_2.r);
            RMonitor.setProperty(112, "Debug");
            // 开启监控
            RMonitor.startMonitors(new ArrayList<>(e_2.a_2.b));
        } else {
            RMonitor.setProperty(104, e_2.p);
            RMonitor.setProperty(112, "Release");
            // 开启监控
            RMonitor.startMonitors(e_2.d | e_2.a | e_2.i);
        }
        // The token prints as *** when set and as an empty string when empty, so the log shows
        // only whether a key exists.
        LogUtil.d("BuglyInitor", "initRMonitor userId:" + AccountManager.getUserIdAsLong() + ", appkey:" + (TextUtils.isEmpty(token) ? "" : "***") + ", appId:" + getAppId() + ", deviceId:" + DeviceInfoUtils.getDeviceId(context));
    }

    /**
     * Returns true unless the current game's f_param JSON opts this device out; a missing game, an
     * empty f_param and malformed JSON all leave native capture on.
     */
    private static boolean isNativeCrashEnabled() {
        GameItem cGameItem = GameManager.getInstance().getCGameItem();
        if (null == cGameItem) {
            return true;
        }
        String f_param = cGameItem.f_param;
        if (TextUtils.isEmpty(f_param)) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(f_param);
            // nativeReport must equal 1 before capture is allowed at all; a missing
            // nativeReportPercent reads as 0.
            boolean enableNativeReport = jsonObject.optInt("nativeReport", 0) == 1;
            int nativeCrashReportPercent = jsonObject.optInt("nativeReportPercent", 0);
            TLog.d("BuglyInitor", "configNativeCrashReport enableNativeReport:" + enableNativeReport + " nativeCrashReportPercent:" + nativeCrashReportPercent);
            // The sampling value is drawn once in the range 0 to 99 and persisted, so the device
            // keeps the same bucket on every launch while the stored value exists.
            int naniInt = MmkvPrefs.getDefault().getIntOrDefault("nativeAnInt", -1);
            if (naniInt == -1) {
                naniInt = (int) (Math.random() * 100.0);
                MmkvPrefs.getDefault().putIntSync("nativeAnInt", naniInt);
            }
            // For example, with nativeReportPercent 30, stored values 0 through 30 enable capture
            // and a stored 45 disables it.
            boolean enable = enableNativeReport && naniInt <= nativeCrashReportPercent;
            if (!enable) {
                TLog.d("BuglyInitor", "configNativeCrashReport: shot on  close native crash report");
                return false;
            }
        } catch (JSONException exception) {
            TLog.e("BuglyInitor", exception);
        }
        return true;
    }

    /**
     * Rebuilds the version as the display version, then the optional -debug, then the extra in
     * parentheses, e.g. 1.2.3-debug(abc); a null context or an empty extra leaves the reported
     * version unchanged.
     */
    public static void updateProductVersion(Context context, String extraVersion) {
        if (context == null || TextUtils.isEmpty(extraVersion)) {
            return;
        }

        String deviceInfo = AppVersion.getDisplayVersion(context);
        if (EnvironmentManager.isSwitchable()) {
            deviceInfo = deviceInfo + "-debug";
        }
        if (!TextUtils.isEmpty(extraVersion)) {
            deviceInfo += "(" + extraVersion + ")";
        }
        CrashReport.setProductVersion(context, deviceInfo);
    }
}
