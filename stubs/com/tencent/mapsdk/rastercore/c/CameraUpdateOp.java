// Stand-in for the raster map SDK: one camera change, applied to a map.
package com.tencent.mapsdk.rastercore.c;

import com.tencent.mapsdk.rastercore.d.e_2;

public abstract class CameraUpdateOp {
    public abstract void apply(e_2 map);
}
