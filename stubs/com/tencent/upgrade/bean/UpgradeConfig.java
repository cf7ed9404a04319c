// Stand-in for Shiply upgrade (com.tencent.upgrade.bean.UpgradeConfig): the upgrade client's settings.
package com.tencent.upgrade.bean;

import com.tencent.upgrade.callback.Logger2;
import com.tencent.upgrade.callback.b_2;
import com.tencent.upgrade.core.AbsApkInfoHandler;
import com.tencent.upgrade.core.IBasePkgFile;

import java.util.Map;

public class UpgradeConfig {
    public final String appId;
    public final String appKey;
    public final String userId;
    public final String devManufacturer;
    public final String devModel;
    public final String systemVersion;
    public final boolean internalInitMMKVForRDelivery;
    public final boolean allow32BitApkOn64BitDevice;
    public final boolean isDebugPackage;
    public final Map<String, String> customParams;
    public final b_2 customInstaller;
    public final AbsApkInfoHandler diffPkgHandler;
    public final IBasePkgFile basePkgFileForDiffUpgrade;
    public final boolean printInternalLog;
    public final long cacheExpireTime;
    public final Logger2 customLogger;

    private UpgradeConfig(Builder b) {
        appId = b.appId;
        appKey = b.appKey;
        userId = b.userId;
        devManufacturer = b.devManufacturer;
        devModel = b.devModel;
        systemVersion = b.systemVersion;
        internalInitMMKVForRDelivery = b.internalInitMMKVForRDelivery;
        allow32BitApkOn64BitDevice = b.allow32BitApkOn64BitDevice;
        isDebugPackage = b.isDebugPackage;
        customParams = b.customParams;
        customInstaller = b.customInstaller;
        diffPkgHandler = b.diffPkgHandler;
        basePkgFileForDiffUpgrade = b.basePkgFileForDiffUpgrade;
        printInternalLog = b.printInternalLog;
        cacheExpireTime = b.cacheExpireTime;
        customLogger = b.customLogger;
    }

    @Override
    public String toString() {
        return "UpgradeConfig{appId=" + appId + ", userId=" + userId + ", devManufacturer=" + devManufacturer + ", devModel=" + devModel
                + ", systemVersion=" + systemVersion + ", isDebugPackage=" + isDebugPackage + ", customParams=" + customParams
                + ", cacheExpireTime=" + cacheExpireTime + "}";
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private String userId;
        private String devManufacturer;
        private String devModel;
        private String systemVersion;
        private boolean internalInitMMKVForRDelivery;
        private boolean allow32BitApkOn64BitDevice;
        private boolean isDebugPackage;
        private Map<String, String> customParams;
        private b_2 customInstaller;
        private AbsApkInfoHandler diffPkgHandler;
        private IBasePkgFile basePkgFileForDiffUpgrade;
        private boolean printInternalLog;
        private long cacheExpireTime;
        private Logger2 customLogger;

        public Builder appId(String v) { appId = v; return this; }
        public Builder appKey(String v) { appKey = v; return this; }
        public Builder userId(String v) { userId = v; return this; }
        public Builder devManufacturer(String v) { devManufacturer = v; return this; }
        public Builder devModel(String v) { devModel = v; return this; }
        public Builder systemVersion(String v) { systemVersion = v; return this; }
        public Builder internalInitMMKVForRDelivery(boolean v) { internalInitMMKVForRDelivery = v; return this; }
        public Builder allow32BitApkOn64BitDevice(boolean v) { allow32BitApkOn64BitDevice = v; return this; }
        public Builder isDebugPackage(boolean v) { isDebugPackage = v; return this; }
        public Builder customParams(Map<String, String> v) { customParams = v; return this; }
        public Builder customInstaller(b_2 v) { customInstaller = v; return this; }
        public Builder diffPkgHandler(AbsApkInfoHandler v) { diffPkgHandler = v; return this; }
        public Builder basePkgFileForDiffUpgrade(IBasePkgFile v) { basePkgFileForDiffUpgrade = v; return this; }
        public Builder printInternalLog(boolean v) { printInternalLog = v; return this; }
        public Builder cacheExpireTime(long v) { cacheExpireTime = v; return this; }
        public Builder customLogger(Logger2 v) { customLogger = v; return this; }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
