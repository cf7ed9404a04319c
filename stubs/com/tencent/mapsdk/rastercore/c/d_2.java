// Stand-in for the raster map SDK: the camera update that scrolls by a number of pixels (a: x, b: y).
package com.tencent.mapsdk.rastercore.c;

import com.tencent.mapsdk.rastercore.d.e_2;

public class d_2 extends CameraUpdateOp {
    private float dx;
    private float dy;

    public void a(float dx) {
        this.dx = dx;
    }

    public void b(float dy) {
        this.dy = dy;
    }

    @Override
    public void apply(e_2 map) {
        map.scrollBy(dx, dy);
    }
}
