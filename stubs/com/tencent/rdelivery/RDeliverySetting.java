// Stand-in for RDelivery remote config (com.tencent.rdelivery.RDeliverySetting): the client's settings and their builder.
package com.tencent.rdelivery;

public class RDeliverySetting {

    public enum UpdateStrategy {
        START_UP(1), PERIODIC(2), NETWORK_RECONNECT(4), HOT_RELOAD(8);

        public final int value;

        UpdateStrategy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public final String appId;
    public final String appKey;
    public final String userId;
    public final boolean isDebug;
    public final int updateStrategy;
    public final long updateIntervalSeconds;
    public final String bundleId;
    public final String appVersion;
    public final String deviceModel;
    public final String env;
    public final String manufacturer;
    public final String systemVersion;
    public final boolean is64Bit;
    public final boolean enableDetailLog;

    private RDeliverySetting(Builder b) {
        appId = b.appId;
        appKey = b.appKey;
        userId = b.userId;
        isDebug = b.isDebug;
        updateStrategy = b.updateStrategy;
        updateIntervalSeconds = b.updateIntervalSeconds;
        bundleId = b.bundleId;
        appVersion = b.appVersion;
        deviceModel = b.deviceModel;
        env = b.env;
        manufacturer = b.manufacturer;
        systemVersion = b.systemVersion;
        is64Bit = b.is64Bit;
        enableDetailLog = b.enableDetailLog;
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private String userId = "";
        private boolean isDebug;
        private int updateStrategy;
        private long updateIntervalSeconds;
        private String bundleId;
        private String appVersion;
        private String deviceModel;
        private String env;
        private String manufacturer;
        private String systemVersion;
        private boolean is64Bit;
        private boolean enableDetailLog;

        /** App id. */
        public Builder R(String appId) { this.appId = appId; return this; }

        /** App key. */
        public Builder S(String appKey) { this.appKey = appKey; return this; }

        /** User id. */
        public Builder p0(String userId) { this.userId = userId; return this; }

        /** Debug build. */
        public Builder h0(boolean isDebug) { this.isDebug = isDebug; return this; }

        /** Update strategy bit mask of UpdateStrategy values. */
        public Builder o0(int updateStrategy) { this.updateStrategy = updateStrategy; return this; }

        /** Periodic update interval in seconds. */
        public Builder n0(long seconds) { this.updateIntervalSeconds = seconds; return this; }

        /** Bundle (package) name. */
        public Builder T(String bundleId) { this.bundleId = bundleId; return this; }

        /** App version. */
        public Builder f0(String appVersion) { this.appVersion = appVersion; return this; }

        /** Device model. */
        public Builder b0(String deviceModel) { this.deviceModel = deviceModel; return this; }

        /** Environment, null for release. */
        public Builder i0(String env) { this.env = env; return this; }

        /** Device manufacturer. */
        public Builder a0(String manufacturer) { this.manufacturer = manufacturer; return this; }

        /** System (SDK) version. */
        public Builder P(String systemVersion) { this.systemVersion = systemVersion; return this; }

        /** 64-bit CPU. */
        public Builder g0(boolean is64Bit) { this.is64Bit = is64Bit; return this; }

        /** Detail log. */
        public Builder c0(boolean enable) { this.enableDetailLog = enable; return this; }

        public RDeliverySetting a() {
            return new RDeliverySetting(this);
        }
    }
}
