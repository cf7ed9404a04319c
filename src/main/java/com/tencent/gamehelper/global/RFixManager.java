/*
 * Sets up the RFix SDK once per process and reports the config id from its load result. init
 * routes the SDK's logging to TLog, builds RFixParams from AppConfig keys plus device and app
 * details, and then starts the SDK; getConfigId only answers after that.
 */
package com.tencent.gamehelper.global;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.util.AppVersion;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.mati.MatiDeviceInfo;
import com.tencent.rfix.entry.DefaultRFixApplicationLike;
import com.tencent.rfix.lib.RFix;
import com.tencent.rfix.lib.RFixInitializer;
import com.tencent.rfix.lib.RFixParams;
import com.tencent.rfix.loader.entity.RFixLoadResult;
import com.tencent.rfix.loader.log.IRFixLog;
import com.tencent.rfix.loader.log.RFixLog;

/**
 * Shiply RFix 热修复SDK管理器
 */
public class RFixManager {
    private static final String TAG = "RFixManager";

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * object.
     */
    private static volatile RFixManager instance;

    private boolean initialized = false;
    /**
     * Cache for getConfigId; it stays empty until a positive id has been seen, so a failed or zero
     * result is queried again on the next call.
     */
    private String configId = "";

    private RFixManager() {}

    public static RFixManager getInstance() {
        if (instance == null) {
            synchronized (RFixManager.class) {
                if (instance == null) {
                    instance = new RFixManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置自定义日志输出
     */
    private void setupLogger() {
        // Every SDK log level is forwarded to TLog under this class's tag, with the SDK's two
        // strings and any throwable appended to the message.
        RFixLog.setLogImpl(new IRFixLog() {
            @Override
            public void e(String tag, String msg) {
                TLog.e(TAG, "RFixLog:$s = " + tag + ",s1=" + msg );
            }

            @Override
            public void w(String tag, String msg) {
                TLog.w(TAG, "RFixLog:$s = " + tag + ",s1=" + msg );
            }

            @Override
            public void e(String tag, String msg, Throwable throwable) {
                TLog.e(TAG, "RFixLog:$s = " + tag + ",s1=" + msg + ",throwable=" + throwable  );
            }

            @Override
            public void w(String tag, String msg, Throwable throwable) {
                TLog.w(TAG, "RFixLog:$s = " + tag + ",s1=" + msg + ",throwable=" + throwable  );
            }

            @Override
            public void d(String tag, String msg) {
                TLog.d(TAG, "RFixLog:$s = " + tag + ",,s1=" + msg );
            }

            @Override
            public void i(String tag, String msg) {
                TLog.i(TAG, "RFixLog:$s = " + tag + ",s1=" + msg );
            }

            @Override
            public void v(String tag, String msg) {
                TLog.v(TAG, "RFixLog:$s = " + tag + ",,s1=" + msg );
            }
        });
    }


    /**
     * Returns "" before init, when loading did not succeed, or when the id is not positive; a
     * loaded config id of 42 is stored as "42" and later calls return it without asking the SDK
     * again.
     */
    public String getConfigId(){
        if(!initialized){
            return "";
        }

        if (!TextUtils.isEmpty(configId)) {
            return configId;
        }

        RFixLoadResult result = RFix.getInstance().getLoadResult();
        if (result.isLoaderSuccess()) {
            TLog.i(TAG,"getRFixConfigId: " + result.patchInfo.configId + " , patchId: " + result.patchInfo.patchId);
            if(result.patchInfo.configId > 0) {
                configId = result.patchInfo.configId + "";
                return configId;
            }
        }
        return "";
    }

    /**
     * 初始化RFix
     *
     * @param application Application实例
     * @param userId 用户ID
     */
    public void init(Application application, String userId) {
        TLog.d(TAG, "initRFix: " + userId);
        // Later calls return here, so the user id and parameters from the first call stay in
        // effect.
        if (initialized) {
            return;
        }

        // 设置日志输出
        setupLogger();

        // 获取配置值
        String appId = AppConfig.getString("shiplyAppId");
        String appKey = AppConfig.getString("shiplyAppKey");

        // The parameters combine the configured app id and key with a stable device id,
        // manufacturer, model, display version and the given user id.
        RFixParams rFixParams = new RFixParams(appId, appKey)
                .setDeviceId(DeviceInfoUtils.getStableDeviceId(application))
                .setDeviceManufacturer(Build.MANUFACTURER)
                .setDeviceModel(MatiDeviceInfo.getDeviceModel("com.tencent.gamehelper.global.RFixManager.initRFix"))
                .setAppVersion(AppVersion.getDisplayVersion(application))
                .setUserId(userId);
        RFixInitializer.initialize(DefaultRFixApplicationLike.createApplicationLike(application), rFixParams);
        // Set only after initialize returns, so an exception from it leaves the manager
        // uninitialized and getConfigId keeps returning "".
        initialized = true;
    }
}
