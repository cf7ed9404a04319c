/*
 * Settings built through Builder, whose build() rejects a non-positive appId, interval or
 * countLimit and a sample rate outside (0, 1]. Getters read the builder's fields and fill gaps: an
 * empty build becomes "1", and an empty version falls back to the package's versionName. The
 * version code and version name are read from PackageManager once and cached in static fields
 * shared by every instance.
 */
package com.tencent.bible.zhiyun.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

public class CollectorConfig {

    private Builder builder;
    /**
     * A cached 0 means not yet loaded, so an app whose real version code is 0 is looked up again
     * on every call. A failed lookup is logged, and 0 is returned.
     */
    private static int versionCode;
    private static String versionName;

    private CollectorConfig(Builder builder){
        this.builder = builder;
    }

    public static int getVersionCode(Context context) {
        if (versionCode == 0) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (Exception e) {
                Log.e("ZhiYun", e.getMessage(), e);
            }
        }
        return versionCode;
    }

    /**
     * The empty check works like the versionCode cache; a failed lookup is logged and the previous
     * value, null at first, is returned.
     */
    private static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                Log.e("ZhiYun", e.getMessage(), e);
            }
        }
        return versionName;
    }

    public int getAppId() {
        return this.builder.appId;
    }

    public String getBuild() {
        if (TextUtils.isEmpty(this.builder.build)) {
            return "1";
        }
        return this.builder.build;
    }

    public int getCountLimit() {
        return this.builder.countLimit;
    }

    public long getInterval() {
        return this.builder.interval;
    }

    public float getSampleRate() {
        return this.builder.sampleRate;
    }

    /**
     * A non-empty version from the builder wins; otherwise the package's versionName is used.
     */
    public String getVersion(Context context) {
        if (TextUtils.isEmpty(this.builder.version)) {
            return getVersionName(context);
        }
        return this.builder.version;
    }

    /**
     * The defaults match AccessCollector's own: countLimit 50 and an interval of 600 * 1000 ms.
     * The default sample rate of 0.25 becomes a frequency of 4.
     */
    public static class Builder {
        private String build;
        private int appId;
        private int countLimit = 50;
        private long interval = 600 * 1000; // dump interval
        private float sampleRate = 0.25f;
        private String version;

        /**
         * Checks run in order and the first failure throws IllegalArgumentException. The config
         * keeps a reference to this builder, not a copy, so later setter calls on the same builder
         * change what its getters return.
         */
        public CollectorConfig build() {
            if (this.appId <= 0) {
                throw new IllegalArgumentException("You must set appId with a positive num.");
            }
            if (this.interval <= 0) {
                throw new IllegalArgumentException("interval must be greater than 0.");
            }
            if (this.countLimit <= 0) {
                throw new IllegalArgumentException("countLimit must be greater than 0.");
            }
            if (this.sampleRate <= 0 || this.sampleRate > 1) {
                throw new IllegalArgumentException("samepleRate must be greater than 0 and less than or equal to 1.");
            }
            return new CollectorConfig(this);
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCountLimit(int countLimit) {
            this.countLimit = countLimit;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setSampleRate(float rate) {
            this.sampleRate = rate;
            return this;
        }

     }

}
