// Stand-in for the raster map SDK: the camera update that sets the zoom level (a).
package com.tencent.mapsdk.rastercore.c;

import com.tencent.mapsdk.rastercore.d.e_2;

public class h_2 extends CameraUpdateOp {
    private float zoom;

    public void a(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public void apply(e_2 map) {
        map.moveCamera(map.getCenter(), zoom);
    }
}
