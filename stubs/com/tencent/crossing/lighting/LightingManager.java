// Stand-in for Crossing (com.tencent.crossing.lighting.LightingManager): the network module's start.
package com.tencent.crossing.lighting;

public final class LightingManager {
    public static final LightingManager INSTANCE = new LightingManager();

    private volatile boolean initialized;

    private LightingManager() {
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
