// Stand-in for the Monet video post-processing SDK: MonetSurfaceTexture (a SurfaceTexture that carries frame parameters).
package com.tencent.monet.api.inputstream;

import android.graphics.SurfaceTexture;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MonetSurfaceTexture extends SurfaceTexture {
    private int width;
    private int height;
    private MonetTextureCropInfo cropInfo;
    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<String, TreeMap<Long, Object>> timedParameters = new HashMap<>();

    public MonetSurfaceTexture(int texName) {
        super(texName);
    }

    public synchronized void width(int width) {
        this.width = width;
    }

    public synchronized void height(int height) {
        this.height = height;
    }

    public synchronized void textureCropInfo(MonetTextureCropInfo cropInfo) {
        this.cropInfo = cropInfo;
    }

    public synchronized void addParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public synchronized void pushTimedParameter(String key, long timeUs, Object value) {
        TreeMap<Long, Object> queue = timedParameters.get(key);
        if (queue == null) {
            queue = new TreeMap<>();
            timedParameters.put(key, queue);
        }
        queue.put(timeUs, value);
    }
}
