// Stand-in for the raster map SDK: the camera update that zooms in one level.
package com.tencent.mapsdk.rastercore.c;

import com.tencent.mapsdk.rastercore.d.e_2;

public class f_2 extends CameraUpdateOp {
    @Override
    public void apply(e_2 map) {
        map.zoomBy(1, null);
    }
}
