// Stand-in for the map SDK's CameraUpdate (a camera change to apply to a map).
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.rastercore.c.CameraUpdateOp;

public final class CameraUpdate {
    private final CameraUpdateOp op;

    public CameraUpdate(CameraUpdateOp op) {
        this.op = op;
    }

    CameraUpdateOp getOp() {
        return op;
    }
}
