// Stand-in for the location SDK's TencentLocationRequest (how much detail a fix carries).
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_NAME = 1;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    public static final int REQUEST_LEVEL_POI = 4;

    private int requestLevel = REQUEST_LEVEL_GEO;
    private boolean allowGPS = true;
    /**
     * Fixed at 10 seconds here because this stub has no setter for it, whereas the SDK's request
     * lets the caller choose the interval between location updates.
     */
    private long interval = 10000;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    /**
     * The flag is only stored and never read, so a fix comes from the standin.location setting
     * either way, whereas the SDK uses it to decide whether GPS may be used for a fix.
     */
    public TencentLocationRequest setAllowGPS(boolean allow) {
        allowGPS = allow;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
